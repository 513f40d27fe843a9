package com.lannotix.ads;

/**
 * Couples a config entry with its lookup key and display title. The fields stay publicly mutable.
 */
public class ItemHolder{
    public String key;

    public ConfigItem detail;
    public String title;

    public ItemHolder(String key, String title, ConfigItem detail) {
        this.detail = detail;
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public ConfigItem getDetail() {
        return detail;
    }
}
