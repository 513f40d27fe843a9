/*
 * An EventId spanning a start and an end Mark, whose isStreamStart is true only for
 * FilterType.StreamStart.
 */
package com.lannotix.ads;

public final class StreamStartFilter extends EventId {

    public StreamStartFilter(final Mark startMark, final Mark endMark) {
        super(startMark, endMark);
    }

    @Override
    public boolean isStreamStart(FilterType actual) {
        return FilterType.StreamStart == actual;
    }
}
