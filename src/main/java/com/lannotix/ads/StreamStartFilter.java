package com.lannotix.ads;

public final class StreamStartFilter extends EventId {

    public StreamStartFilter(final Mark base, final Mark dispatch) {
        super(base, dispatch);
    }

    /**
     * True only for FilterType.StreamStart; null or any other type gives false.
     */
    @Override
    public boolean isStreamStart(FilterType actual) {
        return FilterType.StreamStart == actual;
    }
}
