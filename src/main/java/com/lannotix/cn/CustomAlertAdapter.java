/*
 * Wraps a LifecycleCallbacks object as an AlertAdapter named "CustomAlert": reset, isDone and
 * isEmpty are passed straight to it, and isBuiltIn always reports false.
 */
package com.lannotix.cn;

import com.lannotix.ads.LifecycleCallbacks;

public class CustomAlertAdapter extends AlertAdapter {

    public final LifecycleCallbacks lifecycle;

    public CustomAlertAdapter(LifecycleCallbacks lifecycleCallbacks) {
        super("CustomAlert");
        lifecycle = lifecycleCallbacks;
    }

    @Override
    public void reset() {
        lifecycle.reset();
    }

    @Override
    public boolean isDone() {
        return lifecycle.isDone();
    }

    @Override
    public boolean isEmpty() {
        return lifecycle.isEmpty();
    }

    @Override
    public boolean isBuiltIn() {
        return false;
    }
}
