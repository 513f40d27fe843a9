/*
 * Makes a BundleProvider bound to the given context.
 */
package com.lannotix.ads;

import android.content.Context;

public interface BundleProviderFactory {
    BundleProvider createProvider(Context context);
}
