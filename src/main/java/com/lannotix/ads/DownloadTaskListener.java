/*
 * Maps each download lifecycle callback to a numeric event and forwards it to a DownloadHandler.
 * The handler is looked up through DownloadManager by the task's COM8() key, and the subclass's
 * createHandler() supplies one when none is found. Each override calls super first, so the base
 * listener's behavior runs before any handler sees the event. recordEvent copies the total and
 * current sizes onto the handler before handleEvent. saveTask registers a new handler or updates
 * an existing one.
 */
package com.lannotix.ads;

import com.ss.android.socialbase.downloader.e.a;
import com.ss.android.socialbase.downloader.g.c;

public abstract class DownloadTaskListener extends BaseDownloadListener {
    @Override
    public void onCancel(c task) {
        super.onCancel(task);
        // Cancel reports -3, which recordEvent treats specially by setting current to the total
        // size.
        this.recordEvent(-3, task, null, false);
    }

    @Override
    public void onPrepare(c task) {
        super.onPrepare(task);
        this.notifyFinished(task);
    }

    public abstract DownloadHandler createHandler();

    public final void notifyFinished(c task) {
        DownloadHandler handler;
        // Acts only when cOm4() holds and Lpt1() equals 4; otherwise the call does nothing.
        if(task != null && task.cOm4() && task.Lpt1() == 4) {
            handler = DownloadManager.getInstance().findHandler(task.COM8());
            if(handler == null) {
                handler = this.createHandler();
            }

            handler.setProgress(task.Prn(), task.cOM3());
        }
    }

    @Override
    public void onSuccess(c task) {
        super.onSuccess(task);
        // saveTask runs before recordEvent, so a handler registered here is the one recordEvent
        // then finds.
        this.saveTask(task);
        this.recordEvent(1, task, null, true);
    }

    @Override
    public void onPause(c task) {
        super.onPause(task);
        this.recordEvent(-2, task, null, false);
    }

    @Override
    public void onStart(c task) {
        super.onStart(task);
        this.recordEvent(2, task, null, false);
    }

    public final void saveTask(c task) {
        if(task != null && task.cOm4()) {
            DownloadHandler handler = DownloadManager.getInstance().findHandler(task.COM8());
            if(handler == null) {
                handler = this.createHandler();
                // A newly created handler is registered with the manager; an existing one receives
                // updateTask instead.
                DownloadManager.getInstance().addHandler(handler);
            }
            else {
                handler.updateTask(task);
            }
        }
    }

    @Override
    public void onError(c task, a baseException) {
        super.onError(task, baseException);
        this.recordEvent(-1, task, baseException, false);
    }

    public final void recordEvent(int event, c task, a baseException, boolean needToSaveTask) {
        if(task == null) {
            return;
        }

        // Event 4 is never forwarded, and tasks for which cOm4() is false are ignored.
        if(!task.cOm4() || event == 4) {
            return;
        }

        DownloadHandler handler = DownloadManager.getInstance().findHandler(task.COM8());
        if(handler == null) {
            handler = this.createHandler();
        }

        handler.setTotal(task.cOM3());
        // For -3 (cancel), current is set to cOM3(), the same value as total; every other event
        // uses Prn().
        if(event == -3) {
            handler.setCurrent(task.cOM3());
        }
        else {
            handler.setCurrent(task.Prn());
        }

        // needToSaveTask is true only when called from onSuccess; the last argument is always
        // false here.
        handler.handleEvent(event, baseException, needToSaveTask, false);
    }
}
