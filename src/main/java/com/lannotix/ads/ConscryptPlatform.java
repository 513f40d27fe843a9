/*
 * Probes for Conscrypt by loading a class by name.
 */
package com.lannotix.ads;

/**
 * The platform when the Conscrypt security provider is on the class path.
 */
public class ConscryptPlatform extends Platform {

    /**
     * Returns a ConscryptPlatform when org.conscrypt.Conscrypt can be loaded, else null.
     */
    public static Platform buildIfSupported() {
        try {
            // forName also initializes the class; only ClassNotFoundException is caught, so
            // linkage errors still propagate.
            Class.forName("org.conscrypt.Conscrypt");
            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
