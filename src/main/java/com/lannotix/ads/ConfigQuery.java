/*
 * Predicate over a Topic; ConfigStoreImpl.query keeps the topics it matches.
 */
package com.lannotix.ads;

public interface ConfigQuery {
    boolean matches(Topic topic);
}
