/*
 * Pairs image data as a stream and as a file descriptor; either may be null, and nothing checks
 * that one is set.
 */
package com.lannotix.ads;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

/**
 * Image data as a stream or as a file descriptor.
 */
public class ImageSource {
    public final InputStream stream;
    public final ParcelFileDescriptor fileSource;

    public ImageSource(InputStream stream, ParcelFileDescriptor fileSource) {
        this.stream = stream;
        this.fileSource = fileSource;
    }

    public InputStream getStream() {
        return stream;
    }

    public ParcelFileDescriptor getFileSource() {
        return fileSource;
    }
}
