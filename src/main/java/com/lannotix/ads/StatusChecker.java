/*
 * Two static checks on download objects: one cancels a task's info when present, the other
 * classifies a result by Lpt1().
 */
package com.lannotix.ads;

public class StatusChecker implements MessageHandler.Callback {

    /**
     * Returns true only when there was something to cancel.
     */
    public static boolean checkAndRelease(DownloadTask task) {
        if (task != null && task.getInfo() != null) {
            task.getInfo().cancel();
            return true;
        }

        return false;
    }

    public static boolean isInvalidResult(com.ss.android.socialbase.downloader.g.c fileInfo) {
        if (fileInfo == null) return true;
        // Null counts as invalid, as do the Lpt1() values 0 and -4.
        return fileInfo.Lpt1() == 0 || fileInfo.Lpt1() == -4;
    }
}
