/*
 * Event spanning a start mark and an end mark that reports its kind as FlowMappingEnd.
 */
package com.lannotix.ads;

public final class MappingEndEvent extends BaseEvent {
    public MappingEndEvent(Mark start, Mark end) {
        super(start, end);
    }

    @Override
    public AnchorKind getType() {
        return AnchorKind.FlowMappingEnd;
    }
}
