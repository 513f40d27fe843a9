package com.lannotix.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

/**
 * Abstract base class for a topics service.
 */
public abstract class TopicServiceBase extends BaseService implements TopicObserver {
    /**
     * Get the topic status.
     *
     * @param topicname The topic name.
     * @return the topic status.
     */
    @NonNull
    public abstract TopicStatusImpl getTopicStatus(String topicname);

    /**
     * Get the topic key.
     *
     * @param topicname The topic name.
     * @return the topic key.
     */
    @NonNull
    public abstract String getTopicKey(String topicname);

    /**
     * Remove a collection of topics.
     *
     * @param topicNames The topic names.
     */
    public abstract void removeTopics(Collection<? extends String> topicNames);

    /**
     * Remove a list of topics.
     *
     * @param topicNames The topic names.
     */
    public abstract void removeTopicsOrdered(List<String> topicNames);

    /**
     * Get the topic configuration.
     *
     * @param topicname The topic name.
     * @return the topic configuration.
     */
    @Nullable
    public abstract TopicConfig getTopicConfig(String topicname);

    /**
     * Reload the topic configurations.
     */
    public abstract void reload();

    /**
     * Reload the topic configuration.
     * @param topicname topic name.
     */
    public abstract void reloadTopic(String topicname);

    /**
     * Get the resources.
     *
     * @param topicnames The topic names.
     * @return the resources.
     */
    @NonNull
    public abstract List<Resource> getResources(List<String> topicnames);

    /**
     * Find the topic config.
     *
     * @param topicname The topic name.
     * @param metaname  The meta name.
     * @return the topic config.
     */
    @Nullable
    public abstract TopicConfig findTopicConfig(String topicname, String metaname);

    /**
     * Add a new topic.
     *
     * @param topicname The topic name.
     */
    public abstract void addTopic(String topicname);

    /**
     * Add a collection of topics.
     *
     * @param topicnames The topic names.
     */
    public abstract void addTopics(Collection<? extends String> topicnames);
}
