/*
 * Fixes each source's name at construction and leaves reset and the state queries to subclasses.
 */
package com.lannotix.cn;

/**
 * An alert source known by name. Subclasses say whether it is built in and report its state.
 */
public abstract class AlertAdapter {
    public final String name;

    public AlertAdapter(String name) {
        this.name = name;
    }

    public abstract void reset();

    public abstract boolean isDone();

    public abstract boolean isEmpty();

    public abstract boolean isBuiltIn();
}
