/*
 * Saves each topic variation from a config response into local topic storage and answers resource
 * queries from the stored copy. first loads a topic's variation, walks its resources through
 * ResourceDownloader, and returns the first resource matching the requested state, or the first of
 * any state when the state is null.
 */
package com.lannotix.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Keeps the newest case received for each topic and tells whether its resources are on disk.
 */
public class ResourceManager {
    public final Context context;
    public final TopicLocalStorage latest;

    public ResourceManager(Context context) {
        // Only the application context is kept in the field.
        this.context = context.getApplicationContext();
        this.latest = new TopicLocalStorage(context, "autopilot_topic_latest");
    }

    public void applyResponse(ConfigResponse response) {
        for (TopicVariation variation : response.getTopicVariations()) {
            latest.save(variation);
        }
    }

    public TopicVariation getVariation(String topicId) {
        return latest.load(topicId);
    }

    /**
     * The first resource of the topic's newest case; with onlyComplete, only one on disk.
     */
    public Resource getResource(String topicId, boolean onlyComplete) {
        // With onlyComplete set to false, no state filter applies, so a resource that is not yet
        // complete can be returned.
        return onlyComplete ? getResourceWithState(topicId, TopicState.COMPLETE) : first(topicId, null);
    }

    public Resource getResourceWithState(String topicId, TopicState state) {
        return first(topicId, state);
    }

    public static TopicState stateOf(Resource resource) {
        // A resource counts as COMPLETE when its type is 2 or its location is non-empty; every
        // other resource is NOT_COMPLETE.
        return resource.getType() == 2 || !android.text.TextUtils.isEmpty(resource.location)
                ? TopicState.COMPLETE : TopicState.NOT_COMPLETE;
    }

    public final Resource first(String topicId, final TopicState state) {
        TopicVariation variation = latest.load(topicId);
        if (variation == null) {
            // A topic with no stored case gives null.
            return null;
        }
        // A one-element array lets the anonymous callback pass its result out. It stays null when
        // nothing matches.
        final Resource[] found = new Resource[1];
        ResourceDownloader.forEachResource(context, variation, new ResourceDownloader.ResourceCallback() {
            @Override
            public boolean onResource(@NonNull Resource resource) {
                if (state == null || stateOf(resource) == state) {
                    found[0] = resource;
                    // Returning true stops the walk at the first match, so a later match is never
                    // returned.
                    return true;
                }
                return false;
            }
        });
        return found[0];
    }
}
