package com.lannotix.ads;

/**
 * Starts the optional product libraries that this build carries.
 */
public class OptionalProductLibInitializer {

    public static void onApplicationCreate() {
    }
}
