/*
 * Parser event for the start of a block mapping, holding its start and end marks and reporting
 * BlockMappingStart as its kind.
 */
package com.lannotix.ads;

public final class BlockMappingStartEvent extends NodeEvent {

    public BlockMappingStartEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    @Override
    public NodeEvent.AnchorKind getEventType() {
        return NodeEvent.AnchorKind.BlockMappingStart;
    }
}
