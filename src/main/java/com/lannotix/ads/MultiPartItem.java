/*
 * Plain data holder for one multipart part; other code reads it through the getters.
 */
package com.lannotix.ads;

import java.io.File;
import java.io.InputStream;

/**
 * One part of a RequestTask's multipart body: a form field (name and value), or a file part read
 * from stream, or from file when stream is null.
 */
public class MultiPartItem {
    public String name;
    public String value;
    public File file;
    public InputStream stream;
    public String fileName;
    public String contentType;

    public boolean isFile() {
        // A part with a file or a stream counts as a file part, and one with neither is a form
        // field using name and value.
        return file != null || stream != null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }
}
