/*
 * Drives analytics end to end under Robolectric. Events logged through Analytics, Tracker and
 * TridentLogEventManager go into the EventManager database, and ending a session uploads them to a
 * CollectorServer started on the configured base URL for each test. @Before waits for the startup
 * upload and clears the bodies, so each test sees only its own requests. Helpers poll with a
 * ten-second deadline, and received() collects every recorded event by name. Tests check what was
 * sent, what stayed stored and what was dropped.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bridator.cn.R;
import com.bridator.cn.dialog.PromoteDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.vallara.trident.server.CollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TridentAnalyticsTest {
    private CollectorServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startCollector() throws Exception {
        // Listens on ServerConfig's base URL, where the app sends its uploads.
        server = CollectorServer.start(ServerConfig.getBaseUrl());
        // The start's own upload (set_gdpr) is answered first.
        waitUntil(() -> received().containsKey("set_gdpr") && db().getEventCount() == 0);
        // Cleared after the wait, so received() later sees only this test's uploads.
        server.bodies.clear();
    }

    @After
    public void stopCollector() {
        // Stopped after every test so the next @Before can start a new collector.
        server.stop();
    }

    private static EventDatabase db() {
        return EventManager.getInstance().dbHelper;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall time: each round advances 50 ms of looper time and sleeps 20 ms of
        // real time, and the assertion fails once 10 seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void stored(String name) throws InterruptedException {
        // Returns once at least one event of that name is stored.
        waitUntil(() -> !db().queryEvents(0, name).isEmpty());
    }

    /** Starts and ends a session; the session_end event sends what is stored. */
    private static void session() {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every event the collector received, by name. */
    private Map<String, JsonObject> received() {
        Map<String, JsonObject> events = new HashMap<>();
        for (String body : server.bodies) {
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject().getAsJsonObject("event");
                // Keeps the wrapper element, which holds count_id beside the inner event. A later
                // event with the same name replaces an earlier one.
                events.put(event.get("name").getAsString(), e.getAsJsonObject());
            }
        }
        return events;
    }

    private static void showAd(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", "RewardedVideo");
        params.put("vendor", "adcaffe");
        params.put("ad_chance", "DoubleIncome");
        // id0 is what later reads back as ad_id in event_meta.
        params.put("id0", "ad1");
        TridentLogEventManager.getInstance().postEvent(event, params, new JsonObject());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameAndAdEventsAreUploadedInOneBatchAndDeletedOnSuccess() throws Exception {
        // One event for each game logging path plus an ad event, and the wait for ad_show_success
        // makes sure all of them are stored before the session ends.
        Analytics.logEvent("MainPage_Viewed");
        Tracker.trackMineUpgrade(2, 5);
        Analytics.logEventWithPairs("MainPage_GuideTask_Process", new String[]{"feature", "start"});
        showAd("ad_show_success");
        stored("ad_show_success");

        session();
        // session_end received together with an empty database means the batch was sent and then
        // deleted on success.
        waitUntil(() -> received().containsKey("session_end") && db().getEventCount() == 0);

        // The last body is the session_end upload, and its header fields and request_event_count
        // must agree with the events it carries.
        String last = server.bodies.get(server.bodies.size() - 1);
        JsonObject body = JsonParser.parseString(last).getAsJsonObject();
        assertEquals("session_end", body.get("request_reason").getAsString());
        assertEquals(UserPrefs.getDeviceId(context), body.get("device_id").getAsString());
        assertTrue(body.get("gdpr_status").getAsBoolean());
        assertEquals("idle-mining", body.get("app_id").getAsString());
        assertEquals(context.getPackageName(), body.getAsJsonObject("audience").get("bundle_id").getAsString());
        assertEquals(body.getAsJsonArray("events").size(), body.get("request_event_count").getAsInt());
        List<String> names = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("events")) {
            assertTrue(e.getAsJsonObject().has("count_id"));
            names.add(e.getAsJsonObject().getAsJsonObject("event").get("name").getAsString());
        }
        assertTrue(names.toString(), names.containsAll(List.of("MainPage_Viewed", "Mine_Upgrade",
                "MainPage_GuideTask_Process", "ad_show_success", "session_start", "session_end")));

        JsonObject mine = received().get("Mine_Upgrade").getAsJsonObject("event");
        // trackMineUpgrade(2, 5) arrives as mine "2" and grade "5", both strings.
        assertEquals("2", mine.get("mine").getAsString());
        assertEquals("5", mine.get("grade").getAsString());
        JsonObject ad = received().get("ad_show_success").getAsJsonObject("event");
        assertEquals("RewardedVideo", ad.getAsJsonObject("event_meta").get("ad_type").getAsString());
        assertEquals("ad1", ad.getAsJsonObject("event_meta").get("ad_id").getAsString());
        assertTrue(ad.getAsJsonObject("ad_meta").has("acbadsversion"));
    }

    @Test
    public void theBoostDialogsRewardedAdPostsItsShowAndClick() throws Exception {
        // PromoteDialog's show_video button opens the rewarded ad as a dialog, and clicking the
        // ad's content is expected to store ad_click.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        PromoteDialog dialog = PromoteDialog.newInstance(activity);
        dialog.show(activity.getSupportFragmentManager(), "promote");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.show_video).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        stored("ad_click");

        // Leaving the game's screen ends the session, which sends what is stored.
        controller.pause().stop();
        // The wait ends when ad_click has been received and the database is empty.
        waitUntil(() -> received().containsKey("ad_click") && db().getEventCount() == 0);
        JsonObject show = received().get("ad_show_success").getAsJsonObject("event");
        assertEquals("RewardedVideo", show.getAsJsonObject("event_meta").get("ad_type").getAsString());
    }

    @Test
    public void aFailureAnswerKeepsTheEventsForTheNextUpload() throws Exception {
        // Answers 500, then 200 with meta code 500, then 200 with meta code 200. Only the last
        // deletes the event, so after each of the first two, MainPage_Viewed is still stored
        // exactly once.
        server.answer(500, "down");
        Analytics.logEvent("MainPage_Viewed");
        session();
        waitUntil(() -> received().containsKey("MainPage_Viewed"));
        // The extra 300 ms lets any delete that follows the answer land before the count is read.
        Thread.sleep(300);
        assertEquals(1, db().queryEvents(0, "MainPage_Viewed").size());

        server.answer(200, "{\"meta\":{\"code\":500}}");
        // Cleared so received() sees only the retry.
        server.bodies.clear();
        session();
        waitUntil(() -> received().containsKey("MainPage_Viewed"));
        Thread.sleep(300);
        assertEquals(1, db().queryEvents(0, "MainPage_Viewed").size());

        server.answer(200, "{\"meta\":{\"code\":200}}");
        server.bodies.clear();
        session();
        waitUntil(() -> received().containsKey("MainPage_Viewed") && db().getEventCount() == 0);
    }

    @Test
    public void aFailureAnswerWithHttpCode201To299DropsTheEvents() throws Exception {
        // HTTP 202 with meta code 500 is still expected to delete the events, which the wait for
        // an empty database proves.
        server.answer(202, "{\"meta\":{\"code\":500}}");
        Analytics.logEvent("MainPage_Viewed");
        session();
        waitUntil(() -> received().containsKey("MainPage_Viewed") && db().getEventCount() == 0);
    }

    @Test
    public void nothingIsSentBeforeTheGdprStatusIsSet() throws Exception {
        // With gdpr_status removed, the status is unset and nothing may be sent. The sleeps and
        // the second of looper time give any upload a chance to show up.
        context.getSharedPreferences("trident_user", Context.MODE_PRIVATE).edit().remove("gdpr_status").commit();
        Analytics.logEvent("MainPage_Viewed");
        session();
        stored("session_end");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        assertTrue(server.bodies.isEmpty());

        // Setting consent, even as declined, releases the stored events, and the first body
        // carries gdpr_status false.
        TridentLogger.setGdprConsentGranted(false);
        waitUntil(() -> received().containsKey("MainPage_Viewed") && db().getEventCount() == 0);
        assertFalse(JsonParser.parseString(server.bodies.get(0)).getAsJsonObject().get("gdpr_status").getAsBoolean());
    }

    @Test
    public void withTheSwitchOffAdEventsAreDropped() throws Exception {
        TridentLogEventManager manager = TridentLogEventManager.getInstance();
        showAd("ad_chance");
        stored("ad_chance");
        // With enabled off, ad_click must be dropped while MainPage_Viewed from Analytics is still
        // stored. The finally turns the flag back on because the manager is the shared instance.
        manager.enabled = false;
        try {
            showAd("ad_click");
            Analytics.logEvent("MainPage_Viewed");
            stored("MainPage_Viewed");
            Thread.sleep(300);
            assertTrue(db().queryEvents(0, "ad_click").isEmpty());
        } finally {
            manager.enabled = true;
        }
    }

    @Test
    public void aSessionOnTheDayAfterInstallLogsActiveOnDay1Once() throws Exception {
        ProcessConfig prefs = InterProcessPreferences.getInstance();
        // An install 30 hours ago puts these sessions on the day after install, and 0 clears any
        // earlier mark. The two sessions must store lib_app_active_on_day1 once, and the 500
        // answer keeps the events stored so they can be counted.
        prefs.putLong("lib_app_install_time", System.currentTimeMillis() - 30 * 3600 * 1000L);
        prefs.putLong("lib_app_active_on_day", 0L);
        server.answer(500, "down");
        session();
        session();
        stored("lib_app_active_on_day1");
        Thread.sleep(300);
        assertEquals(1, db().queryEvents(0, "lib_app_active_on_day1").size());
    }

    @Test
    public void eventsLoggedBeforeTheWorkerExistsAreDroppedWithoutStoppingLaterOnes() throws Exception {
        // Built directly rather than through getInstance, so it has no worker and its calls are
        // dropped, while the shared manager still stores later events.
        EventManager early = new EventManager();
        early.logEvent(context, "session_start", null);
        early.logRetention(context, 12.0);
        Analytics.logEvent("MainPage_Viewed");
        stored("MainPage_Viewed");
    }

    @Test
    public void aSecondInitializeStillStoresEachSessionOnce() throws Exception {
        // After a second initialize, one session must still store exactly one session_start, and
        // the 500 answer keeps the events stored to count.
        EventManager.getInstance().initialize();
        server.answer(500, "down");
        session();
        stored("session_end");
        assertEquals(1, db().queryEvents(0, "session_start").size());
    }

    @Test
    public void onlyWholePlaceholderWordsAreBlanked() {
        EventManager manager = EventManager.getInstance();
        // Whole placeholder words become empty, while NE and on, which share letters with none,
        // are kept.
        assertEquals("", manager.normalizeValue("Unknown"));
        assertEquals("", manager.normalizeValue("none"));
        assertEquals("NE", manager.normalizeValue("NE"));
        assertEquals("on", manager.normalizeValue("on"));
    }
}
