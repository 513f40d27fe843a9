package com.iab.gdpr.exception;

/**
 * Represents an error that occurred as part of GDPR processing.
 */
public class VendorConsentException extends GdprException {
    /**
     * Vendor-consent subtype of GdprException; the message is passed through unchanged.
     */
    public VendorConsentException(final String message) {
        super(message);
    }
}
