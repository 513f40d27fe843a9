package com.baidu.mobads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu Mobads SDK's utilities: getCommonUtils().a(runnable) runs the runnable on
 * the main thread.
 */
public class XAdSDKFoundationFacade {
    private static final XAdSDKFoundationFacade instance = new XAdSDKFoundationFacade();
    private final CommonUtils commonUtils = new CommonUtils();

    public static XAdSDKFoundationFacade getInstance() {
        return instance;
    }

    public CommonUtils getCommonUtils() {
        return commonUtils;
    }

    public static class CommonUtils {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void a(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
