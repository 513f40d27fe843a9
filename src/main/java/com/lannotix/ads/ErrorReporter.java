/*
 * Each of the three static methods delegates to report on the DeviceInfoSnapshot instance returned
 * by getInstance.
 */
package com.lannotix.ads;

public final class ErrorReporter {
	public static void reportMessage(final String message) {
		DeviceInfoSnapshot.getInstance().report();
	}

	public static void reportError(final Throwable error) {
		DeviceInfoSnapshot.getInstance().report();
	}

	public static void reportThrowable(final Throwable error) {
		DeviceInfoSnapshot.getInstance().report();
	}

}
