/*
 * Holds one bid's ad as parsed from the bid server. It carries the price and buyer fields, the
 * flags that choose how the creative is shown and clicked, the click tracker URLs and the nested
 * creative content.
 */
package com.ad.adcaffe.Model;

import java.util.List;

/**
 * One bid's ad as the bid server sends it (read with Gson, so the field names are the JSON keys).
 */
public class Ad {
    /**
     * Sent as the price query parameter with every tracking event that is given this ad.
     */
    public double price;
    public int buyertype;
    public int buyerid;
    /** 2: the call to action downloads an app. */
    public int ctatype;
    /** 1: the creative is a web page (ad markup) shown in the WebView. */
    public int isadm;
    /** 1 with isadm 1: a video page that reveals the close button itself. */
    public int admtype;
    /** 1: click trackers follow redirects. */
    public int redirect;
    public List<String> clicktrackers;
    public AdContent ad;

    public static class AdContent {
        public String title;
        public String content;
        /**
         * Only the first URL is rendered by InterstitialView; a null or empty list renders an
         * empty URL.
         */
        public List<String> urls;
        public List<String> iconurls;
        public String ctaname;
        public String ctaurl;
        public String deeplink;
        public String description;
        public String appname;
    }
}
