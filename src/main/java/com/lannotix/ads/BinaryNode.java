/*
 * Abstract event base that only passes its start and end marks up to EventId.
 */
package com.lannotix.ads;

public abstract class BinaryNode extends EventId {

    public BinaryNode(final Mark startMark, final Mark endMark) {
        super(startMark, endMark);
    }
}
