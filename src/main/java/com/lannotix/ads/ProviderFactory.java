/*
 * Supplies a bundle provider that is always enabled, has priority 0, and answers every bundle with
 * a new empty one.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;

public class ProviderFactory extends ProviderFactoryBase {
    @Override
    public BundleProvider createProvider(Context context) {
        return new BundleProvider(context) {
            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public Bundle handle(Bundle rawBundle) {
                return new Bundle();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };

    }
}
