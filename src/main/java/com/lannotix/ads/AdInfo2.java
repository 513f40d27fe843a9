/*
 * Holds an ad's url and title in public fields, with plain setters and getters to write and read
 * them.
 */
package com.lannotix.ads;

public class AdInfo2  {

    public String url;
    public String title;


    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String des) {

    }

    public void setTimestamp(long ts) {

    }

    public void setSource(String src) {

    }
}
