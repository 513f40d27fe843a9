package com.lannotix.ads;

/**
 * All three methods ignore their argument and make the same report call.
 */
public final class ErrorReporter {
	public static void reportMessage(final String message) {
		DeviceInfo2.getInstance().report();
	}

	public static void reportError(final Throwable error) {
		DeviceInfo2.getInstance().report();
	}

	public static void reportThrowable(final Throwable error) {
		DeviceInfo2.getInstance().report();
	}

}
