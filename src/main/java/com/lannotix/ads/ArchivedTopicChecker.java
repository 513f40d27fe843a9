/*
 * Keeps one process-wide set of archived case ids that any thread may add to, and isArchived
 * answers by plain membership.
 */
package com.lannotix.ads;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Case ids of archived topics.
 */
public class ArchivedTopicChecker {
    /**
     * The synchronized wrapper guards single calls such as add and contains, but iterating it
     * still needs a lock on the set.
     */
    public static final Set<String> archivedCaseIds = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isArchived(String caseId) {
        return archivedCaseIds.contains(caseId);
    }
}
