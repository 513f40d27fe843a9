/*
 * Abstract base for node events that pass their start and end marks to BaseEvent; both AnchorKind
 * getters here return null unless a subclass overrides them.
 */
package com.lannotix.ads;

/**
 * YAML event that also reports its event type and end position as an AnchorKind.
 */
public abstract class NodeEvent extends BaseEvent {

    public NodeEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    public AnchorKind getEventType() {
        return null;
    }

    public AnchorKind getEndPosition() {
        return null;
    }
}
