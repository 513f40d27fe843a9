/*
 * Holds the model key whose input stream is to be fetched.
 */
package com.lannotix.ads;

import java.io.InputStream;

/**
 * Fetches the stream for one model.
 */
public class StreamFetcher implements DataFetcher<InputStream> {
    public final ModelKey model;

    public StreamFetcher(ModelKey model) {
        this.model = model;
    }
}
