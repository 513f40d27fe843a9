/*
 * Holds a mode and a count as plain public fields with getters and setters, and createDefault
 * returns an instance with count 3 and mode 0.
 */
package com.lannotix.ads;

public class Config {
    public int mode;

    public int count;
    public int getMode() {
        return mode;
    }
    public int getCount() {
        return count;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public void setCount(int value) {
        this.count = value;
    }
    public static Config createDefault() {
        Config config = new Config();
        config.setCount(3);
        config.setMode(0);
        config.setOffset(-1);
        config.setLimit(10);
        return config;
    }

    /**
     * Returns false on every call.
     */
    public static boolean isActive() {
        return false;
    }

    public void setOffset(int value) {
    }

    public void setLimit(int value) {
    }

}
