/*
 * Static helpers for the HTTP client: list, duration and offset/count checks and an AssertionError
 * builder, partly delegating to OkHttp's internal Util. It also has a byte-range compare and a way
 * to rethrow any Throwable unchecked.
 */
package com.lannotix.ads;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers of the HTTP client and its byte buffers.
 */
public final class Util {

    /**
     * Returns an immutable copy of list.
     */
    public static <T> List<T> immutableList(List<T> list) {
        // Delegates to OkHttp's internal Util.
        return okhttp3.internal.Util.immutableList(list);
    }

    @SafeVarargs
    public static <T> List<T> immutableList(T... elements) {
        return okhttp3.internal.Util.immutableList(elements);
    }

    /**
     * Returns duration in milliseconds; throws IllegalArgumentException if it is negative, too
     * large for an int or rounds down to zero.
     */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        return okhttp3.internal.Util.checkDuration(name, duration, unit);
    }

    /**
     * Returns an AssertionError with message, caused by e.
     */
    public static AssertionError assertionError(String message, Exception e) {
        AssertionError assertionError = new AssertionError(message);
        assertionError.initCause(e);
        return assertionError;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException unless [offset, offset + byteCount) lies within size.
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // (offset | byteCount) < 0 is true if either is negative, and size - offset < byteCount
        // avoids overflowing offset + byteCount. For example size 10, offset 8 and byteCount 3
        // give 2 < 3 and throw.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // No bounds check: an out-of-range index throws ArrayIndexOutOfBoundsException, and
        // byteCount 0 returns true.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    /**
     * Throws t, even a checked exception, without declaring it.
     */
    public static void sneakyRethrow(Throwable t) {
        // T is taken as Error, which is unchecked, so no throws clause is required; at run time
        // the cast is erased and t itself propagates unchanged.
        Util.<Error>throwAs(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable t) throws T {
        throw (T) t;
    }
}
