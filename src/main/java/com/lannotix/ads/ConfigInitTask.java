/*
 * Runs in three steps. onPreExecute builds the request body on the main thread from services found
 * in ServiceLocator, doInBackground posts it through ConfigFetcher, and onPostExecute hands the
 * response to the config store, the autopilot service and the topic service, in that order. Any
 * missing service is skipped, and a null body or response stops the work quietly.
 */
package com.lannotix.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;

/**
 * Fetches the config in the background and applies it on the main thread: server time, the
 * config's topics and settings, the user data flags, then the topic cases.
 */
public class ConfigInitTask extends AsyncTask<Void, Void, ConfigResponse> {
    public final Context context;
    public final ConfigSource configSource;
    public final ConfigFetcher configFetcher;
    public final VersionProvider versionProvider;
    public JsonObject body;

    public ConfigInitTask(Context context, ConfigSource configSource, ConfigFetcher configFetcher,
                          VersionProvider versionProvider) {
        this.context = context;
        this.configSource = configSource;
        this.configFetcher = configFetcher;
        this.versionProvider = versionProvider;
    }

    @Override
    protected void onPreExecute() {
        ConfigProvider provider = ServiceLocator.getInstance().getService(ConfigProvider.class);
        CaseMatcher matcher = ServiceLocator.getInstance().getService(CaseMatcher.class);
        // Without either service, body stays null and doInBackground returns null without sending
        // a request.
        if (provider == null || matcher == null) {
            return;
        }
        UserInfo appInfo = provider.getAppInfo();
        body = GsonUtils.buildRequestBody(context, matcher, appInfo, appInfo, appInfo.getSettings().getExtras(), false);
        body.addProperty("config_version", versionProvider.getConfigVersion());
    }

    @Override
    protected ConfigResponse doInBackground(Void... voids) {
        String url = configSource.getConfigUrl();
        // A null or empty url also skips the request, which leaves onPostExecute with null.
        if (body == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return configFetcher.fetch(url, body);
    }

    @Override
    protected void onPostExecute(ConfigResponse response) {
        if (response == null) {
            return;
        }
        ConfigData data = response.getData();
        if (data != null) {
            // The server time offset is stored before any part of the config is applied.
            DeviceUtils.setServerTimeOffset(context, data.getServerTime());
        }
        ConfigStore store = ServiceLocator.getInstance().getService(ConfigStore.class);
        // Only a ConfigStoreImpl is updated; any other ConfigStore is left as it is.
        if (store instanceof ConfigStoreImpl) {
            ((ConfigStoreImpl) store).update(response.getConfig());
        }
        AutopilotService autopilotService = ServiceLocator.getInstance().getService(AutopilotService.class);
        if (autopilotService != null) {
            autopilotService.applyUpdate(response);
        }
        TopicServiceBase topicService = ServiceLocator.getInstance().getService(TopicServiceBase.class);
        if (topicService != null) {
            topicService.handleRemoteConfig(response);
        }
    }

    /**
     * Starts from the main thread's queue, so the shipped config that initialize loads next is in
     * place before the request is built.
     */
    public void execute() {
        // Posting to the main looper makes the task start from the main thread even when execute
        // is called from another thread, and it runs on the thread pool executor rather than
        // AsyncTask's serial default.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }
}
