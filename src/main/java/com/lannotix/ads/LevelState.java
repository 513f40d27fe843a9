/*
 * Process-wide holder of an enabled flag, a level, a max level and a count, reached through
 * getInstance. The values are plain fields with no synchronization. onMaxLevelChanged and
 * onCountChanged have empty bodies, and the setters here do not call them.
 */
package com.lannotix.ads;

public class LevelState {

    public boolean enabled=false;
    public int level;
    public int maxLevel;
    public int count;

    /**
     * The instance is created when this holder class is first initialized. The JVM does that once,
     * in a thread-safe way, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final LevelState INSTANCE = new LevelState();

        public static LevelState getInstance() {
            return INSTANCE;
        }
    }

    public static LevelState getInstance() {
        return LevelState.SingletonHolder.getInstance();
    }




    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLevel(int level) {

        this.level = level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void onMaxLevelChanged(int maxLevel){}

    public void onCountChanged(int count){}
}
