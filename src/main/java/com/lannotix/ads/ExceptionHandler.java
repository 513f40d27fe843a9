/*
 * Callback contract for handling a throwable raised on a given thread.
 */
package com.lannotix.ads;

public interface ExceptionHandler {
    boolean handleException(Throwable exception, Thread thread);
}
