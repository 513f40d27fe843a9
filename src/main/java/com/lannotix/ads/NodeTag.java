/*
 * Wraps a tag string and compares it with a class by exact full class name; EXCLUDED is one shared
 * tag whose value is excluded.
 */
package com.lannotix.ads;

/**
 * Tag of a ModelNode; it matches the class whose name is its value.
 */
public final class NodeTag {
    public static final NodeTag EXCLUDED = new NodeTag("excluded");

    public final String value;

    public NodeTag(String value) {
        this.value = value;
    }

    public boolean matches(Class<?> type) {
        // getName gives the binary name, so a nested class matches only a value written as
        // Outer$Inner.
        return value.equals(type.getName());
    }

    @Override
    public String toString() {
        return value;
    }
}
