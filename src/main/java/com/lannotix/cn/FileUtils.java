/*
 * Reads and writes whole files as UTF-8 text, turning IO failures into false or null instead of
 * exceptions.
 */
package com.lannotix.cn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text reads and writes in UTF-8.
 */
public class FileUtils {

    /**
     * Replaces the file's content with text; false when it can't be written.
     */
    public static boolean writeString(File file, String text) {
        // FileOutputStream truncates an existing file before writing, so a write that fails
        // partway can leave it empty or partial.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the file's content, or null when it is missing or can't be read.
     */
    public static String readString(File file) {
        // A directory or a missing path both give null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        // The buffer is sized from the length at this moment; the loop stops at end of stream, so
        // a file that shrank yields only the bytes actually read.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                // A single read may return fewer bytes than asked, so the loop keeps reading into
                // the rest of the buffer.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
