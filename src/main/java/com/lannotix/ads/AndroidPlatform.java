/*
 * Detects Android by the java.vm.name system property and makes a platform object only there, so
 * callers must handle a null result.
 */
package com.lannotix.ads;

/**
 * The platform when running on Android's runtime.
 */
public class AndroidPlatform extends Platform {

    /**
     * Returns an AndroidPlatform on Android's Dalvik/ART runtime, else null.
     */
    public static Platform buildIfSupported() {
        return "Dalvik".equals(System.getProperty("java.vm.name")) ? new AndroidPlatform() : null;
    }
}
