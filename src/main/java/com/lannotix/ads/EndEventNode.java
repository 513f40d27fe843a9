/*
 * Event that passes its two marks to NodeEvent and always reports DocumentEnd as its anchor kind.
 */
package com.lannotix.ads;

/**
 * Marks the end of a document.
 */
public final class EndEventNode extends NodeEvent {

    public EndEventNode(final Mark startMark, final Mark endMark) {
        super(startMark, endMark);
    }

    @Override
    public NodeEvent.AnchorKind getEndPosition() {
        return AnchorKind.DocumentEnd;
    }
}
