/*
 * Runs the ad config fetch against a local AdConfigServer listening on the port of the shipped
 * libAds.GoldenEye.ConfigURL. The first test follows a first fetch, a relaunch that restores the
 * config from cache, a forced refetch answered 304, a refetch carrying channel info, and a failed
 * fetch after the server stops; the served map must survive every step. awaitFetch is the sync
 * point between steps: it polls the request's state, then drains the work handler so the fetch
 * callback has run. The second test checks the keys that start-up handed to Umeng and Bugly.
 */
package com.lannotix.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lannotix.ads.AppLifecycleSdk;
import com.lannotix.ads.PooledHttpTask;
import com.lannotix.ads.JsonUtils;
import com.lannotix.ads.WorkerHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.tormerio.app.framework.HSApplication;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    private static final String CONFIG = "{\"placements\":{\"IA_APP_Block\":{\"enabled\":true}},\"splash\":{\"timeout\":3}}";

    /**
     * Waits until the config's request has ended and its callback has run on the work handler.
     */
    private static void awaitFetch(RemoteConfig config) throws InterruptedException {
        // A 10 s limit makes a hung request fail the test instead of blocking it.
        long deadline = System.currentTimeMillis() + 10000;
        // A null request means no fetch has started yet, so it keeps the loop waiting just as
        // Running does.
        while (config.request == null || config.request.getState() == PooledHttpTask.State.Running) {
            if (System.currentTimeMillis() > deadline) {
                fail("fetch did not end");
            }
            Thread.sleep(20);
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // Tasks posted to the handler run in order, so when this one counts down, the callback
        // posted before it has already run.
        WorkerHandler.getHandler().post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void adConfigIsFetchedCachedAndKeptFromTheStart() throws Exception {
        // Takes the port from the shipped config URL so that the config's own request reaches the
        // local server.
        URL url = new URL(com.lannotix.ads.RemoteConfig.getString("", "libAds", "GoldenEye", "ConfigURL"));
        AdConfigServer server = new AdConfigServer(url.getPort());
        try {
            server.serve(CONFIG);
            Context context = RuntimeEnvironment.getApplication();
            RemoteConfig config = AppLifecycleSdk.getInstance().getAdConfig();
            AtomicInteger changes = new AtomicInteger();
            // Counts change callbacks; the first fetch must fire exactly one.
            config.setChangeListener(changes::incrementAndGet);

            // Runs the start-up tasks queued on the main looper before waiting for the fetch.
            shadowOf(Looper.getMainLooper()).idle();
            awaitFetch(config);

            // server.queries keeps one query per request in order: 0 is the first fetch, 1 the 304
            // refetch, 2 the channel refetch.
            List<String> query = Arrays.asList(server.queries.get(0).split("&"));
            assertTrue(query.toString(), query.containsAll(Arrays.asList("app_version=1.0",
                "bundleid=" + context.getPackageName(), "capacity_id=1", "goldeneyeid=1",
                "os_version=15", "platform=Android", "sdkversion=1.0.0")));
            assertTrue(query.contains("test_percentage=" + config.testPercentage));
            // The test percentage sent must be a multiple of 5.
            assertEquals(0, config.testPercentage % 5);
            assertEquals(1, changes.get());
            assertEquals(JsonUtils.toMap(CONFIG), config.getConfigMap());
            assertTrue(new File(context.getFilesDir(), "splash").isFile());

            // A new HSApplication on the same base context imitates a relaunch; its new
            // RemoteConfig must hold the cached map and the same test percentage.
            HSApplication relaunch = new HSApplication();
            relaunch.attachBaseContext(((HSApplication) context).getBaseContext());
            relaunch.onCreate();
            RemoteConfig cached = AppLifecycleSdk.getInstance().getAdConfig();
            assertNotSame(config, cached);
            assertEquals(JsonUtils.toMap(CONFIG), cached.getConfigMap());
            assertEquals(config.testPercentage, cached.testPercentage);

            // A forced refetch gets 304, and the cached map must be kept rather than emptied.
            cached.fetchRemoteConfig(true);
            awaitFetch(cached);
            assertEquals(Arrays.asList(200, 304), server.statuses);
            assertEquals(JsonUtils.toMap(CONFIG), cached.getConfigMap());

            // Saving channel info starts a new request whose query carries media, channel and
            // store.
            cached.saveChannelInfo("organic", "sub1", "store1", null, null, null, null);
            awaitFetch(cached);
            List<String> channelQuery = Arrays.asList(server.queries.get(2).split("&"));
            assertTrue(channelQuery.toString(), channelQuery.containsAll(Arrays.asList("media=organic",
                "channel=sub1", "store=store1")));

            // With the server stopped, the request must end Failed while the config keeps the
            // cached map.
            server.stop();
            cached.fetchRemoteConfig(true);
            awaitFetch(cached);
            assertEquals(PooledHttpTask.State.Failed, cached.request.getState());
            assertEquals(JsonUtils.toMap(CONFIG), cached.getConfigMap());
        } finally {
            // Stopping again in finally frees the port even when an assertion fails early.
            server.stop();
        }
    }

    @Test
    public void sdkInitializerStartsUmengAndBuglyWithTheConfiguredKeys() {
        assertEquals("umeng-app-key", UMConfigure.appkey);
        assertEquals("umeng-secret", UMConfigure.pushSecret);
        assertEquals("bugly-app-id", CrashReport.getAppID());
    }
}
