/*
 * The provider's handler writes one property into the configuration store. It edits through the
 * ConfigProvider found in ServiceLocator, commits, and returns null as its result.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;

public class PropertyEventHandler implements BundleProviderFactory {

    /**
     * Stores the property name and value carried in the bundle.
     */
    @Override
    public BundleProvider createProvider(Context context) {
        return new BundleProvider(context) {
            @Override
            public int getExecuteMode() {
                return 1;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Bundle handle(Bundle arg) {
                // A null bundle or a missing store leaves nothing written. Missing keys reach
                // putProperty as null name or value.
                if (null != arg) {
                    String name = arg.getString("EXTRA_KEY_PROPERTY_NAME");
                    String value = arg.getString("EXTRA_KEY_PROPERTY_VALUE");
                    ConfigProvider storage = ServiceLocator.getInstance().getService(ConfigProvider.class);
                    if (null != storage) {
                        ConfigEditor session = storage.edit();
                        session.putProperty(name, value);
                        session.commit();
                    }
                }
                return null;
            }
        };
    }
}
