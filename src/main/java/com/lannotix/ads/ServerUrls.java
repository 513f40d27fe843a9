/*
 * Resolves each server address by name through the store on every call, keeping no copy of its
 * own, and maps the three names to their getters.
 */
package com.lannotix.ads;

/**
 * The server addresses, from the "urls" of the config in force: config, upload and
 * urgent_upload.
 */
public class ServerUrls implements ConfigSource {
    public final ConfigStoreImpl store;

    public ServerUrls(ConfigStoreImpl store) {
        this.store = store;
    }

    public String getUploadUrl() {
        return store.getUrl("upload");
    }

    public String getUrgentUploadUrl() {
        return store.getUrl("urgent_upload");
    }

    @Override
    public String getConfigUrl() {
        return store.getUrl("config");
    }
}
