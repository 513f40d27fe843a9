/*
 * Reports whether the intent built by the subclass's createIntent() resolves to an activity
 * through the package manager of the given context.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;

public abstract class IntentLauncher implements AvailabilityCheck {
    public final Context context;
    public final String action;

    public IntentLauncher(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public boolean isAvailable() {
        // When the context is null, the result is false and the intent is never built.
        if (context == null) {
            return false;
        }
        
        Intent intent = createIntent();
        
        // Any Throwable thrown while resolving is reported and counted as unavailable.
        try {
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Throwable t) {
            ErrorReporter.reportError(t);
            return false;
        }
    }
}
