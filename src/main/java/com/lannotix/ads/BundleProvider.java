/*
 * Base for provider-call handlers: a subclass supplies handle, and may override the priority and
 * the execute mode, both 0 by default, or isEnabled, which is true by default.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;

/**
 * Answers one kind of provider call: handle takes the call's bundle and returns the reply.
 */
public abstract class BundleProvider {
    public final Context context;

    public BundleProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getPriority() {
        return 0;
    }

    public int getExecuteMode() {
        return 0;
    }

    public boolean isEnabled() {
        return true;
    }

    public abstract Bundle handle(Bundle bundle);
}
