package com.lannotix.ads;

import android.os.Handler;
import android.os.HandlerThread;

public class NpthThread {
  public static volatile HandlerThread thread;
  public static volatile Handler handler;

  /**
   * Triggers thread creation when no handler exists yet.
   */
  public static Handler getHandler() {
    if (handler == null) {
      getThread();
    }
    return handler;
  }

  /**
   * Double-checked creation under the class lock; the handler is assigned before the started
   * thread is published, so a thread seen as set always has its handler.
   */
  public static HandlerThread getThread() {
    if (thread == null) {
      synchronized (NpthThread.class) {
        if (thread == null) {
          HandlerThread started = new HandlerThread("default_npth_thread");
          started.start();
          handler = new Handler(started.getLooper());
          thread = started;
        }
      }
    }
    return thread;
  }
}
