/*
 * Provides the built-in default BundleProvider: each createProvider call returns a new anonymous
 * provider bound to the given context, which is always enabled, has priority 0 and returns null
 * from handle for every input bundle.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.Bundle;

/**
 * Autopilot SDK 内置的默认模块工厂
 */
public class BundleModuleFactory extends ProviderFactoryBase {

    /**
     * 创建SDK内置的默认BundleProvider
     * @param ctx 应用上下文
     * @return BundleProvider
     */
    @Override
    public BundleProvider createProvider(Context ctx) {
        BundleProvider obInstance = new BundleProvider(ctx) {
            @Override
            public Bundle handle(Bundle bx) {
                return null;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public int getPriority() {
                return 0;
            }
        };

        return obInstance;
    }
}
