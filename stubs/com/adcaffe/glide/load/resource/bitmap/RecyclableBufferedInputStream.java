package com.adcaffe.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Stand-in for the AdCaffe SDK's bundled Glide copy, an outside SDK that isn't served: a buffered
 * stream that reads through the buffer it is given.
 */
public class RecyclableBufferedInputStream extends BufferedInputStream {
    public RecyclableBufferedInputStream(InputStream in, byte[] buffer) {
        super(in, buffer.length);
        buf = buffer;
    }
}
