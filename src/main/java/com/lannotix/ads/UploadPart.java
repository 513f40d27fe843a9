/*
 * Mutable holder for one multipart section: the fields are public and set directly, the getters
 * only read them, and isFilePart decides whether the part is a file or a name/value field.
 */
package com.lannotix.ads;

import java.io.File;
import java.io.InputStream;

/**
 * One part of an HttpTask's multipart body: a form field (name and value), or a file part read
 * from inputStream, or from file when inputStream is null.
 */
public class UploadPart {
    public String name;
    public String value;
    public File file;
    public InputStream inputStream;
    public String fileName;
    public String contentType;

    public boolean isFilePart() {
        // Either source alone makes it a file part; with both null it counts as a name/value
        // field.
        return file != null || inputStream != null;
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

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }
}
