/*
 * Checks that a listener registered with ListenerHub for the key spin gets only dispatches of that
 * key. After ListenerRegistry.unregister it gets nothing more, and the registry is left empty.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerHubTest {
    @Test
    public void registeredListenerGetsItsKeyUntilUnregistered() {
        List<String> got = new ArrayList<>();
        Listener listener = (key, node) -> got.add(key);
        ListenerHub.register("spin", listener);
        ListenerHub.registry.dispatch("spin", null);
        ListenerHub.registry.dispatch("other", null);
        ListenerRegistry.unregister(listener);
        ListenerHub.registry.dispatch("spin", null);
        // The dispatch of other and the one after unregistering must add nothing, leaving exactly
        // one spin.
        assertEquals(Collections.singletonList("spin"), got);
        assertTrue(ListenerHub.registry.isEmpty());
    }
}
