/*
 * Reads, updates and removes per-topic cases, and lists the resources those cases need.
 */
package com.lannotix.ads;

import net.vallara.autopilot.core.resource.Resource;

import java.util.List;

public interface TopicStore {
    /**
     * The case a topic's reads use.
     */
    TopicVariation getDefaultCase(String topicId);

    /**
     * The newest case received for a topic.
     */
    TopicVariation getCase(String topicId);

    void updateCase(TopicVariation variation, boolean complete);

    void removeTopics(List<String> topicIds);

    List<Resource> getResources(List<String> topicIds);
}
