package com.iab.gdpr.exception;

/**
 * Represents an error that occurred as part of GDPR processing.
 */
public class VendorConsentParseException extends VendorConsentException {
    /**
     * Only subclasses or this package can create it, and its message is always null.
     */
    protected VendorConsentParseException() {
        super(null);
    }
}
