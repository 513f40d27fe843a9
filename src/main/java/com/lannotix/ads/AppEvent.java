/*
 * Pairs an event name with the ids of the topics it carries. Both are fixed at construction, and
 * the list is kept as given.
 */
package com.lannotix.ads;

import java.util.List;

/**
 * An app event of the config and the topics whose cases it carries.
 */
public class AppEvent {
    public final String name;
    public final List<String> topicIds;

    public AppEvent(String name, List<String> topicIds) {
        this.name = name;
        this.topicIds = topicIds;
    }

    public List<String> getTopicIds() {
        return topicIds;
    }
}
