/*
 * Holds a topic id together with the event names configured for it; the list is kept as passed in,
 * not copied.
 */
package com.lannotix.ads;

import java.util.List;

public class TopicEventMeta {
    public final String topicId;
    public final List<String> events;

    public TopicEventMeta(String topicId, List<String> events) {
        this.topicId = topicId;
        this.events = events;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getEvents() {
        return events;
    }
}
