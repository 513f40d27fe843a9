/*
 * Event for the start of a stream, carrying its start and end marks and reporting the StreamStart
 * kind.
 */
package com.lannotix.ads;

public final class StreamStartEvent extends NodeEvent {
    public StreamStartEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    @Override
    public NodeEvent.AnchorKind getType() {
        return NodeEvent.AnchorKind.StreamStart;
    }
}
