/*
 * Answers, for app events and for topic events, whether the user is a sample user and whether an
 * event name belongs to the config; isSampleUser and getSampleRandom give the sample state as
 * boxed values.
 */
package com.lannotix.ads;

/**
 * Sample-user rules: a sample user sends events even without cases.
 */
public interface CaseMatcher {
    boolean isSampleUserForAppEvent(String eventName);

    boolean isSampleUserForTopicEvent(String topicId, String eventName);

    /**
     * True when eventName is one of the topic's events.
     */
    boolean matches(String topicId, String eventName);

    /**
     * True when eventName is an app event of the config.
     */
    boolean matchesName(String eventName);

    Boolean isSampleUser();

    Double getSampleRandom();
}
