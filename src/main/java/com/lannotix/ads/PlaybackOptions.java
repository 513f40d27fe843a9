/*
 * Holds playback settings (delay in milliseconds, retry count, auto-play, loop and a tag) and
 * exposes the first four through the PlaybackSettings getters. Instances come either from the
 * no-argument constructor, which leaves every field at its Java default (0, false, null), or from
 * the nested Builder. Each Builder setter returns the same builder, so calls can be chained before
 * build().
 */
package com.lannotix.ads;

public class PlaybackOptions implements PlaybackSettings {
    public int delayMillis;
    public int retryCount;
    public boolean autoPlay;
    public boolean loop;
    public Object tag;

    @Override public int getDelayMillis() {
        return delayMillis;
    }

    @Override public int getRetryCount() {
        return retryCount;
    }

    @Override public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override public boolean isLoop() {
        return loop;
    }

    /**
     * build() reads the builder's fields at that moment, so one builder can produce several
     * objects; later setter calls don't change objects already built, though the tag reference is
     * shared.
     */
    public static final class Builder {
        public int delayMillis;
        public int retryCount;
        public boolean autoPlay;
        public boolean muted;
        public boolean loop;
        public int priority;
        public Object tag;
        public boolean showCloseButton;
        public int cacheSize;

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        public Builder setRetryCount(int count) {
            this.retryCount = count;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call returns a new instance.
         */
        public PlaybackOptions build() {
            return new PlaybackOptions(this);
        }
    }

    public PlaybackOptions() {
    }

    /**
     * Primitive values are copied, while the tag object itself is shared with the builder.
     */
    public PlaybackOptions(Builder builder) {
        delayMillis = builder.delayMillis;
        retryCount = builder.retryCount;
        autoPlay = builder.autoPlay;
        loop = builder.loop;
        boolean muted = builder.muted;
        int priority = builder.priority;
        tag = builder.tag;
        boolean showCloseButton = builder.showCloseButton;
        int cacheSize = builder.cacheSize;
    }

}
