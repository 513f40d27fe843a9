/*
 * Sniffs a stream's leading bytes to tell GIF data apart from anything else.
 */
package com.lannotix.ads;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the type of an image from the first bytes of its stream.
 */
public class ImageHeaderReader {
    public enum ImageType {
        GIF,
        UNKNOWN
    }

    public final InputStream is;

    public ImageHeaderReader(InputStream is) {
        this.is = is;
    }

    /**
     * GIF when the stream starts with "GIF", else UNKNOWN. Reads up to three bytes.
     */
    public ImageType getType() throws IOException {
        // && stops at the first mismatch: "PNG..." costs one read, "GIF89a" three; end of stream
        // returns -1 and gives UNKNOWN. Bytes read are not pushed back, so the caller must reset
        // or reopen the stream before decoding.
        if (is.read() == 'G' && is.read() == 'I' && is.read() == 'F') {
            return ImageType.GIF;
        }
        return ImageType.UNKNOWN;
    }
}
