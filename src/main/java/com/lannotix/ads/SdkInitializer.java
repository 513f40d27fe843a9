/*
 * Static entry points that start third-party SDKs from remote-config values. They cover Umeng
 * analytics and push, Bugly crash reporting, and the ad stack: lifecycle SDK, network initializer,
 * AdManager and AdRegistry. None of the methods keeps state, and each can be called on its own.
 */
package com.lannotix.ads;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class SdkInitializer {

    public static void initUmeng(final Context context){
        String UMAppKeyLog = "UMAppKey = "+RemoteConfig.getString("",new String[]{"libCommons","Analytics","UMAppKey"});
        // App key and secret are read from libCommons, Analytics in remote config; the channel is
        // fixed as "Umeng" and the device type as phone.
        UMConfigure.init(context, RemoteConfig.getString("",new String[]{"libCommons","Analytics","UMAppKey"}), "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
                RemoteConfig.getString("",new String[]{"libCommons","Analytics","UMSecret"}));

        // 关闭友盟日志
        UMConfigure.setLogEnabled(false);

        // Turns on encryption of what Umeng reports.
        UMConfigure.setEncryptEnabled(true);
    }

    public static void registerPush(final Context context){
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Registration is asynchronous; its outcome arrives only in these callbacks.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                String s = "Umeng  注册成功：deviceToken：-------->  " + deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                String s2 = "Umeng  注册失败：-------->  " + "s:" + s + ",s1:" + s1;
            }
        });
    }

    public static void initAds(Application application) {
        // The init callback is empty, so the ad steps that follow run right away and do not wait
        // for it.
        AppLifecycleSdk.getInstance().init(application,new AppLifecycleSdk.InitCallback(){
            @Override
            public void onInitialized() {
            }
        });

        new NetworkInitializer(application).start(new NetworkInitListener() {});

        // 广告点位管理系统初始化
        AdManager.getInstance().init(application);
    }

    public static void initBugly(final Context context) {
        // The Bugly app ID comes from remote config, and debug mode is passed as false.
        String appId = RemoteConfig.getString("",new String[]{"libCommons","Analytics","BuglyAppID"});
        // 是否开启debug模式
        boolean isDebug = false;
        CrashReport.initCrashReport(context, appId, isDebug);
    }

    public static void initAdSettings(Application application) {
        ConfigService configService = new ConfigService() {};
        // The settings are built from the application and a config service that overrides nothing,
        // then registered globally with AdRegistry.
        AdSettings adSettings = new AdSettings.AdSettingsBuilder(application, configService).build();
        AdRegistry.getInstance().init(adSettings);
    }
}
