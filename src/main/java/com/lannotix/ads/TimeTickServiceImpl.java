/*
 * After initialize registers a single receiver for the system tick, each broadcast reads the clock
 * once and hands that same value to every listener in the shared list.
 */
package com.lannotix.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the system's minute tick (ACTION_TIME_TICK) to the registered listeners.
 */
public class TimeTickServiceImpl extends BaseService implements TimeTickService {
    /**
     * Copy-on-write list, so a listener registered while a tick is being delivered does not
     * disturb the loop in progress; that loop sees the list as it was when it began.
     */
    public final List<TimeTickListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public boolean initialize() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long now = System.currentTimeMillis();
                for (TimeTickListener listener : listeners) {
                    listener.onTick(now);
                }
            }
        }, new IntentFilter(Intent.ACTION_TIME_TICK));
        return true;
    }

    @Override
    public void register(TimeTickListener listener) {
        // contains uses equals, so registering the same listener twice still gives it only one
        // call per tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
