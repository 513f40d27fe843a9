/*
 * Callbacks for an event code and for topics that have been removed.
 */
package com.lannotix.ads;

import java.util.List;

public interface TopicListener {
    void onEvent(int event);

    void onTopicsRemoved(List<String> topicIds);
}
