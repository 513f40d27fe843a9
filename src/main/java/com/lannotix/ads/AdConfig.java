/*
 * Holds a global, mutable session timeout of 600000 ms, which is ten minutes.
 */
package com.lannotix.ads;

public class AdConfig {

    public static int sessionTimeoutMs = 600000;

}
