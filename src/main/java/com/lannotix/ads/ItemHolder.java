/*
 * Holds one list entry made of a key, a title and a BaseNativeAd detail, all set by the
 * constructor and read through getters or the public fields.
 */
package com.lannotix.ads;

public class ItemHolder{
    public String key;

    public BaseNativeAd detail;
    public String title;

    public ItemHolder(String key, String title, BaseNativeAd detail) {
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

    public BaseNativeAd getDetail() {
        return detail;
    }
}
