/*
 * Looks up the event metadata configured for one topic id.
 */
package com.lannotix.ads;

public interface TopicMetaStore {
    TopicEventMeta findByTopicId(String topicId);
}
