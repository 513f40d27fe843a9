/*
 * Event marking the end of a YAML stream, identified by the StreamEnd kind.
 */
package com.lannotix.ads;

public final class StreamEndEvent extends BaseEvent {

    public StreamEndEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    @Override
    public BaseEvent.AnchorKind getKind() {
        return BaseEvent.AnchorKind.StreamEnd;
    }

}
