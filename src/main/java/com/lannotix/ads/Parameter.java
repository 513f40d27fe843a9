/*
 * Immutable triple in which each field has two getters: getKey and getTopicId return the key,
 * getTopicName and getCaseId both return the value, and getTag and isExclusive return the tag.
 */
package com.lannotix.ads;

/**
 * The case recorded for a topic: key is the topic id, value the case id, tag whether it is
 * exclusive.
 */
public class Parameter {
    public final String key;
    public final String value;
    public final boolean tag;

    public Parameter(String key, String value, boolean tag) {
        this.key = key;
        this.value = value;
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public boolean getTag() {
        return tag;
    }

    public String getTopicId() {
        return key;
    }

    public String getTopicName() {
        return value;
    }

    public String getCaseId() {
        return value;
    }

    public boolean isExclusive() {
        return tag;
    }
}
