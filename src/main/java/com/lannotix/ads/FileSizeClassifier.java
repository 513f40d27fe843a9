/*
 * Maps a byte count to a band: below 10 MiB gives 1, below 50 MiB gives 2, below 100 MiB gives 3,
 * and anything larger gives 4.
 */
package com.lannotix.ads;

public class FileSizeClassifier implements SizeClassifier {
    @Override
    public int classify(long size) {
        if (size < 10 * 1024 * 1024) {
            return 1;
        } else if (size < 50 * 1024 * 1024) {
            return 2;
        } else if (size < 100 * 1024 * 1024) {
            return 3;
        } else {
            return 4;
        }
    }
}
