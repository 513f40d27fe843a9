/*
 * Keeps values in an access-ordered LinkedHashMap and tracks their summed size. Every put trims
 * from the least recently used end until the total fits maxSize, and evicted or rejected items are
 * reported to onItemEvicted.
 */
package com.lannotix.ads;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    /**
     * The access-ordered map iterates from least to most recently used, and get() counts as an
     * access.
     */
    public final LinkedHashMap<T, Y> map = new LinkedHashMap<>(100, 0.75f, true);
    public int maxSize;
    /**
     * The sum of getSize over the stored values; with the default size it equals the entry count.
     */
    public int size = 0;

    public LruCache(int size) {
        this.maxSize = size;
    }

    public int getSize() {
        return size;
    }

    public Y remove(T key) {
        Y value = map.remove(key);
        if (value != null) {
            // A key that is not present changes nothing.
            size -= getSize(value);
        }
        return value;
    }

    public Y get(T key) {
        return map.get(key);
    }

    public void clearMemory() {
        // Evicts every entry and reports each one to onItemEvicted.
        trimToSize(0);
    }

    /**
     * An item whose size is at least maxSize is never stored. It is handed straight to
     * onItemEvicted, null is returned, and any entry under the key stays. With default sizes and
     * maxSize 1, every put is rejected this way.
     */
    public Y put(T key, Y item) {
        if (getSize(item) >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        final Y result = map.put(key, item);
        if (item != null) {
            // A null item is stored under the key but adds no size.
            size += getSize(item);
        }
        // On replacement, the old value's size is taken back out.
        if (result != null) {
            size -= getSize(result);
        }
        // With maxSize 3 and default sizes, putting a, b and c leaves size 3; putting d makes 4
        // and evicts a. Reading b before putting e evicts c rather than b.
        trimToMaxSize();
        return result;
    }

    public void trimToSize(int size) {
        while (this.size > size) {
            // The first entry in iteration is the least recently used one, so it is evicted first.
            final Map.Entry<T, Y> last = map.entrySet().iterator().next();
            final Y toRemove = last.getValue();
            this.size -= getSize(toRemove);
            final T key = last.getKey();
            map.remove(key);
            onItemEvicted(key, toRemove);
        }
    }

    public final void trimToMaxSize() {
        trimToSize(maxSize);
    }

    /**
     * By default each entry counts as 1, so maxSize limits the entry count. Override this to weigh
     * entries.
     */
    public int getSize(Y item) {
        return 1;
    }

    /**
     * Does nothing by default; a subclass can release the value here.
     */
    public void onItemEvicted(T key, Y item) {
    }
}
