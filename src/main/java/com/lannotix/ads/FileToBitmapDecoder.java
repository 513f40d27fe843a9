/*
 * Adapts a stream Fetcher to files: it opens the file and delegates the whole decode to
 * streamDecoder.
 */
package com.lannotix.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a file by handing its stream to a stream decoder.
 */
public class FileToBitmapDecoder<T> implements Fetcher<File, T> {
    public final Fetcher<InputStream, T> streamDecoder;

    public FileToBitmapDecoder(Fetcher<InputStream, T> streamDecoder) {
        this.streamDecoder = streamDecoder;
    }

    @Override
    public Resource<T> fetch(File source, int width, int height, boolean breakOnException) throws IOException {
        // The stream closes when fetch returns or throws, so the returned resource must not read
        // from it later.
        try (InputStream is = new FileInputStream(source)) {
            return streamDecoder.fetch(is, width, height, breakOnException);
        }
    }

    @Override
    public String getId() {
        return "";
    }
}
