/*
 * Carries the message explaining why a vendor consent could not be created.
 */
package com.iab.gdpr.exception;

/**
 * Thrown when a vendor consent cannot be built from the values given to its builder.
 */
public class VendorConsentCreateException extends VendorConsentException {
    public VendorConsentCreateException(final String message) {
        super(message);
    }
}
