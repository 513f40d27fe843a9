/*
 * Holds the fields of a native ad and implements AdInfo by returning them from plain getters.
 * Values are collected in the nested Builder, whose public fields callers assign directly. build()
 * passes the builder to the constructor, which copies each kept field through the Builder's static
 * accessors. Both classes are mutable: their fields are public and not final, so values can also
 * change after construction.
 */
package com.lannotix.ads;

public class NativeAdData implements AdInfo {
    public String placementId;
    public String appId;
    public String body;
    public String category;
    public String iconUrl;
    public String packageName;
    public boolean clickable;
    public String price;
    public String tag;
    /**
     * Holds an arbitrary object passed through from the builder unchanged and returned by
     * getExtra.
     */
    public Object extra;
    public boolean autoplay;

    /**
     * Every field starts at its Java default, null for strings and objects and false for booleans,
     * until the caller assigns it. build() performs no validation, so unset fields stay null or
     * false in the result.
     */
    public static final class Builder {
        public String placementId;
        public String appId;
        public String landingUrl;
        public String trackingUrl;
        public String body;
        public String category;
        public String iconUrl;
        public String packageName;
        public boolean clickable;
        public String price;
        public String deepLink;
        public Object extra;
        public String tag;
        public boolean autoplay;
        public boolean video;
        public String title;
        public boolean rewardable;

        /**
         * Each static accessor takes the builder explicitly and returns one field; the
         * NativeAdData constructor reads through these accessors rather than touching the fields
         * itself.
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getBody(Builder builder) {
            return builder.body;
        }

        public static String getIconUrl(Builder builder) {
            return builder.iconUrl;
        }

        public static boolean isClickable(Builder builder) {
            return builder.clickable;
        }

        public static String getLandingUrl(Builder builder) {
            return builder.landingUrl;
        }

        public static Object getExtra(Builder builder) {
            return builder.extra;
        }

        public static boolean isVideo(Builder builder) {
            return builder.video;
        }

        public static String getPrice(Builder builder) {
            return builder.price;
        }

        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getCategory(Builder builder) {
            return builder.category;
        }

        public static String getPlacementId(Builder builder) {
            return builder.placementId;
        }

        public static boolean isRewardable(Builder builder) {
            return builder.rewardable;
        }

        public static String getTrackingUrl(Builder builder) {
            return builder.trackingUrl;
        }

        public static boolean isAutoplay(Builder builder) {
            return builder.autoplay;
        }

        public static String getDeepLink(Builder builder) {
            return builder.deepLink;
        }

        public static String getTag(Builder builder) {
            return builder.tag;
        }

        /**
         * Each call creates a new NativeAdData from the builder's current values, so one builder
         * can produce several objects. extra is copied by reference, so all of them share the same
         * object.
         */
        public NativeAdData build() {
            return new NativeAdData(this);
        }
    }

    /**
     * A null builder causes a NullPointerException on the first accessor call.
     */
    public NativeAdData(Builder builder) {
        super();
        this.placementId = Builder.getPlacementId(builder);
        this.clickable = Builder.isClickable(builder);
        this.appId = Builder.getAppId(builder);
        this.body = Builder.getBody(builder);
        this.category = Builder.getCategory(builder);
        this.iconUrl = Builder.getIconUrl(builder);
        this.packageName = Builder.getPackageName(builder);
        Builder.getTitle(builder);
        Builder.getDeepLink(builder);
        this.price = Builder.getPrice(builder);
        Builder.getTrackingUrl(builder);
        this.extra = Builder.getExtra(builder);
        this.autoplay = Builder.isAutoplay(builder);
        Builder.isVideo(builder);
        Builder.isRewardable(builder);
        Builder.getLandingUrl(builder);
        this.tag = Builder.getTag(builder);
    }

    /**
     * The getters return the stored fields as they are, including null for anything the builder
     * never set.
     */
    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public String getLandingUrl() {
        return null;
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public String getBody() {
        return this.body;
    }

    @Override
    public String getCategory() {
        return this.category;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getPrice() {
        return this.price;
    }

    @Override
    public Object getExtra() {
        return this.extra;
    }

    @Override
    public int getRating() {
        return 0;
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    @Override
    public boolean isAutoplay() {
        return this.autoplay;
    }
}
