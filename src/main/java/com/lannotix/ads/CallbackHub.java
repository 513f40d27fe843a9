/*
 * Delivers events to listeners grouped by a string key, with one bucket per key. dispatch moves
 * delivery onto the main thread and blocks until it finishes, while dispatchToKey and notifyKey
 * deliver on the calling thread. The key map is guarded by locking the map, and each bucket is
 * guarded by locking itself. Neither lock is held while listeners run, so a callback may add or
 * remove listeners.
 */
package com.lannotix.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallbackHub {
    public final HashMap<String, ListenerBucket> buckets = new HashMap<>();

    static {
        new Handler(Looper.getMainLooper());
    }

    public class ListenerBucket {
        public final List<Listener> listeners = new ArrayList<Listener>();

        public boolean removeListener(Listener listener) {
            synchronized (this) {
                return listeners.remove(listener);
            }
        }

        public boolean isEmpty() {
            return listeners.isEmpty();
        }

        public void addListener(Listener listener) {
            synchronized (this) {
                // Null listeners and listeners already present are ignored, so each listener
                // appears at most once per bucket.
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        /**
         * Copies the list under the lock and calls the listeners outside it, so any change made
         * during a callback takes effect from the next dispatch.
         */
        public void dispatchEvent(String key,BaseTaskNode task) {
            int count;
            Listener[] listenersArray;
            synchronized (this) {
                count = listeners.size();
                listenersArray = new Listener[count];
                listeners.toArray(listenersArray);
            }
            for(int i = 0; i < count; i++) {
                listenersArray[i].onNodeReceived(key, task);
            }
        }

    }

    public void dispatch(final String key, final BaseTaskNode task) {
        runOnMainThread(new Runnable() {
            @Override public void run() {
                dispatchToKey(key, task);
            }
        });
    }
    public boolean isEmpty() {
        synchronized (buckets) {
            return buckets.isEmpty();
        }
    }
    /**
     * A null listener returns before any lock is taken, and the same listener may be registered
     * under several keys.
     */
    public void addListener(String key, Listener listener) {
        if (listener == null) {
            return;
        }

        synchronized (buckets) {
            ListenerBucket bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ListenerBucket();
                buckets.put(key, bucket);
            }
            bucket.addListener(listener);
        }
    }
    /**
     * 解绑
     */
    public void removeListener(Listener listener) {
        synchronized (buckets) {
            for (Iterator<Map.Entry<String, ListenerBucket>> i = buckets.entrySet().iterator(); i.hasNext(); ) {
                ListenerBucket bucket = i.next().getValue();
                // The listener is removed from every key's bucket, and any bucket left empty is
                // dropped from the map through the iterator.
                bucket.removeListener(listener);
                if (bucket.isEmpty()) {
                    i.remove();
                }
            }
        }
    }

    public void notifyKey(final String key) {
        // Delivers a null task to the key's listeners on the calling thread.
        dispatchToKey(key, (BaseTaskNode) null);
    }

    public void dispatchToKey(String key, BaseTaskNode task) {
        String name = key + " " + task;
        ListenerBucket bucket;
        synchronized (buckets) {
            // Only the lookup holds the map lock, and delivery runs after that lock is released.
            bucket = buckets.get(key);
        }
        if (bucket != null) {
            bucket.dispatchEvent(key, task);
        }
    }

    // Runs the task on the main thread and blocks the caller until it has finished.
    public final void runOnMainThread(final Runnable task) {
        // On the main thread the task runs inline, because posting and then waiting would block
        // the thread that has to run it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
            return;
        }

        final Object lock = new Object();
        // The lock is held from before the post until wait releases it, so the posted notify
        // cannot fire before the caller is waiting.
        synchronized (lock) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        task.run();
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });
                lock.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
