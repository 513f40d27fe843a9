/*
 * Builds AcbError values from a code, using a fixed message for known codes and a generic one for
 * the rest.
 */
package com.lannotix.ads;

/**
 * The ads SDK's errors by code.
 */
public class AdErrors {
    public static AcbError create(int code) {
        return new AcbError(code, describe(code));
    }

    public static AcbError createWithMessage(int code, String message) {
        return new AcbError(code, message);
    }

    /**
     * An unknown code gets generic text; for example, code 7 gives "Error 7".
     */
    public static String describe(int code) {
        switch (code) {
            case 9:
                return "Unexpected exception";
            case 12:
                return "Network not connected";
            case 13:
                return "Network type not allowed";
            case 19:
                return "Load timeout";
            case 90:
                return "Third-party SDK failed";
            default:
                return "Error " + code;
        }
    }
}
