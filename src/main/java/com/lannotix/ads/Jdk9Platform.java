/*
 * Picks this platform only when the running JDK has the protocol-negotiation setter on
 * SSLParameters.
 */
package com.lannotix.ads;

import javax.net.ssl.SSLParameters;

/**
 * The platform on a JDK 9 or later, which negotiates protocols through SSLParameters.
 */
public class Jdk9Platform extends Platform {

    /**
     * Returns a Jdk9Platform when SSLParameters has setApplicationProtocols, else null.
     */
    public static Jdk9Platform buildIfSupported() {
        try {
            // Looked up by reflection, so the check also runs on older runtimes; the method is
            // never invoked here.
            SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
            return new Jdk9Platform();
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
