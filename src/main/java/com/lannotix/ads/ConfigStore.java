/*
 * Abstract base service that also supplies a version and exposes configuration topics by key, by
 * query or all at once, plus a string value per key.
 */
package com.lannotix.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class ConfigStore extends BaseService implements VersionProvider {

    @Nullable
    public abstract Topic findByKey(String key);

    @NonNull
    public abstract List<Topic> query(ConfigQuery condition);

    @NonNull
    public abstract String getStringValue(String key);

    @NonNull
    public abstract List<Topic> getAll();
}
