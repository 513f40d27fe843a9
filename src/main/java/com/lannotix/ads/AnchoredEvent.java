/*
 * Extends BaseNode with an immutable anchor name. It passes the start and end marks up to BaseNode
 * and reports the anchor in describe.
 */
package com.lannotix.ads;

/**
 * Base node carrying an anchor name along with its start and end marks.
 */
public abstract class AnchoredEvent extends BaseNode {
    public final String anchor;

    public AnchoredEvent(final String anchor, final Mark startMark, final Mark endMark) {
        super(startMark, endMark);
        this.anchor = anchor;
    }

    public String getAnchor() {
        return anchor;
    }

    @Override public String describe() {
        return "anchor=" + anchor;
    }
}
