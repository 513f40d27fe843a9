package com.lannotix.ads;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * The ads SDK's link to the app: its start, the user's GDPR state and the activity that ads show
 * over.
 */
public class AppLifecycleSdk {
    private static final AppLifecycleSdk instance = new AppLifecycleSdk();
    private Application application;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private int gdprUser;
    private int gdprGranted;

    public interface InitCallback {
        void onInitialized();
    }

    public interface Callback2 {
    }

    public static AppLifecycleSdk getInstance() {
        return instance;
    }

    public void init(Application application, InitCallback callback) {
        this.application = application;
        callback.onInitialized();
    }

    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setGdprInfo(int gdprUser, int gdprGranted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }
}
