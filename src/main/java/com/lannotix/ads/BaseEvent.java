/*
 * Holds the start and end marks of a parsed span; every kind getter returns null and getArguments
 * returns an empty string unless a subclass overrides them.
 */
package com.lannotix.ads;

/**
 * YAML event spanning a start and end mark; subclasses report their AnchorKind.
 */
public abstract class BaseEvent {
    public final Mark startMark;
    public final Mark endMark;

    /**
     * The kinds a subclass may report from the getters below.
     */
    public enum AnchorKind {
        BlockMappingStart, DocumentEnd, FlowMappingEnd, FlowMappingStart, Scalar, StreamEnd, StreamStart, Value
    }

    public BaseEvent(Mark startMark, Mark endMark) {
        this.startMark = startMark;
        this.endMark = endMark;
    }

    /**
     * All four kind getters default to null, so callers must handle a missing kind.
     */
    public AnchorKind getAnchorKind() {
        return null;
    }

    public AnchorKind getType() {
        return null;
    }

    public AnchorKind getKind() {
        return null;
    }

    public AnchorKind getValueType() {
        return null;
    }

    public String getArguments() {
        return "";
    }
}
