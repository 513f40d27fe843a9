package com.lannotix.ads;

/**
 * Marks the start of a flow mapping.
 *
 * @see BaseEvent
 */
public final class FlowMappingStartEvent extends BaseEvent {

    public FlowMappingStartEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    /**
     * Lets consumers tell the event kind apart without instanceof checks.
     */
    @Override
    public BaseEvent.AnchorKind getAnchorKind() {
        return AnchorKind.FlowMappingStart;
    }
}
