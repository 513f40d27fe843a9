/*
 * Holds a lazily created ConfigHolder and an initialized flag that only setConfig turns on. The
 * two class-keyed maps are public and final, with classOrder a LinkedHashMap that keeps insertion
 * order.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseConfig {

    public ConfigHolder config;
    public final Map<Class<?>, Object> classInstances = new HashMap();
    public final Map<Class<?>, Object> classOrder;

    public boolean initialized;

    public BaseConfig() {
        this.classOrder = new LinkedHashMap();
        ConfigOptions.Mode defaultMode = ConfigOptions.Mode.AUTO;
        new IdentityHashMap<Object, ModelNode>() {
            @Override
            public ModelNode put(Object key, ModelNode node) {
                return super.put(key, new AnchorNode(node));
            }
        };
        this.initialized = false;

    }


    public final boolean isInitialized() {
        return this.initialized;
    }

    public void apply(final ConfigOptions.Style context) {
        context.getValue();
    }

    public void setConfig(ConfigHolder config) {
        this.config = config;
        this.initialized = true;

    }

    /**
     * The first call without a prior setConfig creates an empty holder, but unlike setConfig it
     * leaves initialized false.
     */
    public final ConfigHolder getConfig() {
        if (config == null) {
            config = new ConfigHolder();
        }
        return config;
    }

    public void configure(final ConfigOptions.Mode config) {

    }


}
