/*
 * Maps each topic type to its config name and a persistence flag, and turns names back into types.
 */
package com.lannotix.ads;

/**
 * A topic's type, which is also its display strategy. LIFE_TIME topics keep their case until a
 * remote config changes it, so their parameter is stored only then; the others record it on every
 * read.
 */
public enum TopicType {
    /**
     * The only persistent type, and the fallback for unknown names.
     */
    LIFE_TIME("life_time", true),
    ONE_DAY("one_day", false),
    ONE_TIME("one_time", false),
    RTOT_POPUP("rtot_popup", false),
    OBJECTS("objects", false);

    public final String name;
    public final boolean persistent;

    TopicType(String name, boolean persistent) {
        this.name = name;
        this.persistent = persistent;
    }

    public String getName() {
        return name;
    }

    public TopicType getStrategy() {
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Gives the same string as getName, which is the one deserialize accepts, so ONE_TIME
     * round-trips through "one_time".
     */
    public String serialize() {
        return name;
    }

    /**
     * An unknown name gives LIFE_TIME.
     */
    public static TopicType deserialize(String name) {
        for (TopicType type : values()) {
            // equals is called on the constant's name, so a null argument matches nothing and,
            // like an unknown "weekly", falls through to LIFE_TIME.
            if (type.name.equals(name)) {
                return type;
            }
        }
        return LIFE_TIME;
    }
}
