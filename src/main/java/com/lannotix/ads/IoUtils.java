/*
 * Small file helpers: null-tolerant closing that swallows IOException, directory creation, and a
 * reflective call into android.os.FileUtils.
 */
package com.lannotix.ads;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if(closeable == null) {
            return;
        }

        try {
            closeable.close();
        }
        catch(IOException e) {
        }
    }

    // Reflectively calls the given static method of android.os.FileUtils with (mode, -1, -1).
    public static void setPermissions(String methodName, int mode) {
        ReflectUtils.invokeStaticQuietly("android.os.FileUtils", methodName, new Object[]{mode, -1, -1});
    }

    /**
     * A separate overload for ZipFile, with the same null check and silent IOException handling.
     */
    public static void closeQuietly(ZipFile zipFile) {
        if(zipFile == null) {
            return;
        }

        try {
            zipFile.close();
        }
        catch(IOException e) {
        }
    }

    /**
     * Returns false when the directory already exists or could not be created, as File.mkdirs
     * does.
     */
    public static boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }
}
