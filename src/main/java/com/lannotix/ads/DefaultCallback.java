/*
 * Concrete Callback2 implementation that declares no members of its own.
 */
package com.lannotix.ads;

public class DefaultCallback implements AppLifecycleSdk.Callback2 {
}
