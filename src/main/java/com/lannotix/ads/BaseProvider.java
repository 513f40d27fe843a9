/*
 * Holds one provider object, returned unchanged by getProvider, and offers empty success, failure
 * and progress callbacks for subclasses to override.
 */
package com.lannotix.ads;

/**
 * Wraps a provider; as a listener of a CancelableTask it hears the task's success, failure and
 * progress, and does nothing with them.
 */
public class BaseProvider {
    public final Object provider;

    public BaseProvider(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }

    public void onSuccess() {
    }

    public void onFailure(AcbError error) {
    }

    public void onProgress(float progress) {
    }
}
