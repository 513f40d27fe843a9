/*
 * A mutable key of two classes whose equality is by class identity. One instance can be refilled
 * with set for lookups, but a key stored in a map must not be changed afterwards, or its hash no
 * longer matches its slot.
 */
package com.lannotix.ads;

/**
 * Map key made of two classes. set reuses one key for lookups.
 */
public class ClassPairKey {
    public Class<?> first;
    public Class<?> second;

    public ClassPairKey() {
    }

    public ClassPairKey(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassPairKey)) {
            return false;
        }
        ClassPairKey other = (ClassPairKey) o;
        return first == other.first && second == other.second;
    }

    @Override
    public int hashCode() {
        // A null class adds 0 to the hash.
        return 31 * (first != null ? first.hashCode() : 0) + (second != null ? second.hashCode() : 0);
    }
}
