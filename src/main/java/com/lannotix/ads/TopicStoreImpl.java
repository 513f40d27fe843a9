/*
 * Combines the variations held by ResourceManager with copies saved in TopicLocalStorage. getCase
 * returns the newest case and marks it NOT_COMPLETE while any of its resources is still
 * NOT_COMPLETE. getDefaultCase falls back to the stored copy in that state. updateCase saves a
 * case, marking it COMPLETE when asked. getResources walks the default case of each topic to
 * gather the resources it refers to.
 */
package com.lannotix.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's reads use its newest case once all that case's resources are on disk, and until then
 * the case stored when it was last complete.
 */
public class TopicStoreImpl implements TopicStore {
    public final Context context;
    public final ResourceManager resourceManager;
    public final TopicLocalStorage storage;

    public TopicStoreImpl(Context context, ResourceManager resourceManager, TopicLocalStorage storage) {
        this.context = context;
        this.resourceManager = resourceManager;
        this.storage = storage;
    }

    @Override
    public TopicVariation getDefaultCase(String topicId) {
        TopicVariation newest = getCase(topicId);
        // Worked cases: a NOT_COMPLETE newest with a stored copy gives the stored copy; with
        // nothing stored it gives the incomplete newest; a null newest gives the stored copy or
        // null.
        if (newest != null && newest.getState() == TopicState.COMPLETE) {
            return newest;
        }
        TopicVariation stored = storage.load(topicId);
        return stored != null ? stored : newest;
    }

    @Override
    public TopicVariation getCase(String topicId) {
        TopicVariation variation = resourceManager.getVariation(topicId);
        // Sets NOT_COMPLETE on the returned variation. This method never sets it back to COMPLETE,
        // so the mark stays on that object until updateCase or another caller changes it.
        if (variation != null && resourceManager.getResourceWithState(topicId, TopicState.NOT_COMPLETE) != null) {
            variation.state = TopicState.NOT_COMPLETE;
        }
        return variation;
    }

    @Override
    public void updateCase(TopicVariation variation, boolean complete) {
        if (complete) {
            // With complete false the state is left as it is, so a NOT_COMPLETE mark set by
            // getCase stays. Either way the case is saved, though only its json reaches storage.
            variation.state = TopicState.COMPLETE;
        }
        storage.save(variation);
    }

    @Override
    public void removeTopics(List<String> topicIds) {
        // Only the stored copies are removed; variations held by ResourceManager are not touched
        // here.
        storage.remove(topicIds);
    }

    @Override
    public List<Resource> getResources(List<String> topicIds) {
        final List<Resource> resources = new ArrayList<>();
        for (String topicId : topicIds) {
            // Uses the default case, so the resources come from the case that reads would use, and
            // a topic with no case adds nothing.
            TopicVariation variation = getDefaultCase(topicId);
            if (variation != null) {
                ResourceDownloader.forEachResource(context, variation, new ResourceDownloader.ResourceCallback() {
                    @Override
                    public boolean onResource(@NonNull Resource resource) {
                        // Every resource the downloader passes in is collected, in visit order,
                        // across all listed topics.
                        resources.add(resource);
                        return false;
                    }
                });
            }
        }
        return resources;
    }
}
