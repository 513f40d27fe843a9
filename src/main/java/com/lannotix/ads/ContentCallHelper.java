/*
 * Calls a content provider method through the application context's ContentResolver and retries
 * while the provider returns no Bundle. It can run inline or be posted to the shared WorkerHandler
 * thread so the caller does not block.
 */
package com.lannotix.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ContentCallHelper {

    @Nullable
    public static Bundle callWithRetry(@NonNull Context context,
                                       @NonNull Uri uri,
                                       @NonNull String method,
                                       @Nullable String arg,
                                       @Nullable Bundle extras) {
        if (context == null
                || uri == null) {
            return null;
        }
        // Makes up to three attempts, each followed by a 3 ms pause when it returns null, then a
        // fourth call whose result is returned as is, null or not. Any of the three listed
        // exceptions ends all attempts and yields null.
        try {
            for (int i = 0; i < 3; i++) {
                Bundle result = context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
                if (result != null) return result;
                else {
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException ignored) {

        }
        return null;
    }

    @Nullable
    public static void callAsync(@NonNull final Context context,
                                                @NonNull final Uri uri,
                                                @NonNull final String method,
                                                @Nullable final String arg,
                                                @Nullable final Bundle extras) {
                // Fire-and-forget: the Bundle from callWithRetry is discarded, and the work runs
                // on whatever thread WorkerHandler's handler is bound to.
                WorkerHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ContentCallHelper.callWithRetry(context, uri, method, arg, extras);
                    }
                });

    }
}
