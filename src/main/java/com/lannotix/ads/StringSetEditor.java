/*
 * Collects pending string additions and removals. apply hands both sets to AdManager.applyChanges
 * and then clears them, so the editor can be reused.
 */
package com.lannotix.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringSetEditor {
    public Set<String> added;
    public Set<String> removed;

    public StringSetEditor() {
        added = new HashSet<>();
        removed = new HashSet<>();
    }

    /**
     * A string sits in at most one of the two sets, so the last call wins. For example, add("a")
     * then remove("a") leaves "a" only in removed.
     */
    public StringSetEditor remove(final String... args) {
        final List<String> putList = Arrays.asList(args);
        added.removeAll(putList);
        removed.addAll(putList);
        return this;
    }

    public StringSetEditor add(final String... args) {
        final List<String> putList = Arrays.asList(args);
        added.addAll(putList);
        removed.removeAll(putList);
        return this;
    }

    public void apply() {

        AdManager.applyChanges(added, removed);

        added.clear();
        removed.clear();
    }

}
