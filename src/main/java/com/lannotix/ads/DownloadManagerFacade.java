/*
 * Singleton entry point for download operations: most instance methods forward to
 * DownloadEngine.getInstance() with the same arguments and return its results unchanged.
 * getInstance stores the context in AppContextProvider before creating the instance. init either
 * creates the instance from a configuration or applies that configuration through
 * AppContextProvider when an instance already exists.
 */
package com.lannotix.ads;

import android.content.Context;

import com.ss.android.socialbase.downloader.g.c;

import java.util.List;

public class DownloadManagerFacade {
    public static volatile DownloadManagerFacade instance;

    public DownloadManagerFacade() {

    }

    public DownloadManagerFacade(DownloadConfiguration builder) {
        AppContextProvider.applyConfig(builder);
    }

    /**
     * Makes sure the singleton exists with this context, then returns a fresh DownloadBuilder on
     * each call.
     */
    public static DownloadBuilder createFacade(Context context) {
        getInstance(context);
        return new DownloadBuilder();
    }

    public static DownloadManagerFacade getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerFacade.class) {
                if (instance == null) {
                    // The context is set only by the call that creates the instance; later calls
                    // ignore their context argument.
                    AppContextProvider.setContext(context);
                    instance = new DownloadManagerFacade();
                }
            }
        }
        return instance;
    }

    /**
     * static synchronized locks the class object, the same lock getInstance takes, so init and the
     * creation in getInstance cannot interleave. A null configuration changes nothing.
     */
    public static synchronized void init(DownloadConfiguration builder) {
        if (builder == null) {
            return;
        }
        if (instance == null) {
            // On first setup the configuration creates the manager; afterwards it is applied to
            // AppContextProvider instead.
            instance = builder.createManager();
        } else {
            AppContextProvider.applyConfig(builder);
        }
    }

    public List<c> getUnCompletedDownloadInfos(String status) {
        return DownloadEngine.getInstance().getUnCompletedDownloadInfos(status);
    }

    public List<c> getSuccessfulDownloadInfos(String status) {
        return DownloadEngine.getInstance().getSuccessfulDownloadInfos(status);
    }

    public List<c> getDownloadInfoList(String status) {
        return DownloadEngine.getInstance().getDownloadInfoList(status);
    }

    public List<c> getFailedDownloadInfos(String status) {
        return DownloadEngine.getInstance().getFailedDownloadInfos(status);
    }

    public c getDownloadInfo(int downId) {
        return DownloadEngine.getInstance().getDownloadInfo(downId);
    }

    public c findDownloadInfo(String url, String savePath) {
        return DownloadEngine.getInstance().findDownloadInfo(url, savePath);
    }

    public boolean isDownloadComplete(c downloadTask) {
        return DownloadEngine.getInstance().isDownloadComplete(downloadTask);
    }

    public void stop(int downId) {
        DownloadEngine.getInstance().stop(downId);
    }

    public void cancel(int downId) {
        // Cancel always passes true to cancelTask.
        DownloadEngine.getInstance().cancelTask(downId, true);
    }

    public void pauseTask(int downId) {
        // The one-argument form always passes forceDelete as true.
        pauseTask(downId, true);
    }

    public void pauseTask(int downId, boolean forceDelete) {
        DownloadEngine.getInstance().pauseTask(downId, forceDelete);
    }

    @Deprecated
    public void addMainListener(int downId, DownloadListener listener) {
        // A null listener is ignored rather than forwarded, while clearMainListener forwards null
        // to setListener to clear the main listener.
        if (listener == null) {
            return;
        }
        DownloadEngine.getInstance().addListener(downId, listener, ListenerType.MAIN, true);
    }

    @Deprecated
    public void clearMainListener(int downId) {
        DownloadEngine.getInstance().setListener(downId, null, ListenerType.MAIN, true);
    }

    public int getStatus(int downId) {
        return DownloadEngine.getInstance().getStatus(downId);
    }

    public DownloadTaskHandle getTaskHandle(int downId) {
        return DownloadEngine.getInstance().getTaskHandle(downId);
    }

    public boolean isTaskActive(int downId) {
        return DownloadEngine.getInstance().getTaskExecutor(downId).isRunning();
    }

    public boolean isDownloading(int downId) {
        // With feature flag 4194304 set, the check runs under this instance's lock
        if (BitFlags.hasFlag(4194304)) {
            synchronized(this) {
                return DownloadEngine.getInstance().isDownloading(downId);
            }
        } else {
            return DownloadEngine.getInstance().isDownloading(downId);
        }
    }

    public boolean canResume(int downId) {
        return DownloadEngine.getInstance().canResume(downId);
    }

    public DownloadFileHandler getFileHandler(int downId) {
        return DownloadEngine.getInstance().getFileHandler(downId);
    }

    public void restart(int downId) {
        DownloadEngine.getInstance().restart(downId);
    }

    public void resume(int downId) {
        DownloadEngine.getInstance().resume(downId);
    }

    public void pauseAll() {
        DownloadEngine.getInstance().pauseAll();
    }

    public void restartDownloads(List<String> mimeTypes) {
        DownloadEngine.getInstance().restartDownloads(mimeTypes);
    }

}
