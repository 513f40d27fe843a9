package com.iab.gdpr.exception;

/**
 * Represents an error that occurred as part of GDPR processing.
 */
public class GdprException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; message goes straight to RuntimeException.
     */
    public GdprException(final String message) { super(message); }
}
