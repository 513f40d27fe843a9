/*
 * Runs the Autopilot client under Robolectric against AutopilotServerStandIn, which start() starts
 * and resets before every test. Tests start the client with AutopilotInitializer.startAutopilot
 * and reach its services through ServiceLocator. Background work finishes later, so tests poll
 * with waitFor, which idles the main looper between checks so that posted callbacks and broadcasts
 * run. Upload tests read the bodies the server recorded, and storage tests read the local event
 * database and preferences directly.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;
import net.vallara.autopilot.standin.AutopilotServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutopilotTest {
    Application app;

    @Before
    public void start() throws Exception {
        AutopilotServerStandIn.start();
        // Reset after start so that each test begins with only the answers it sets itself, and
        // uploads holds only its own bodies.
        AutopilotServerStandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    TopicConfigManager topics() {
        // The cast assumes TopicConfigManager is the registered TopicServiceBase, and the tests
        // call this only after startAutopilot.
        return (TopicConfigManager) ServiceLocator.getInstance().getService(TopicServiceBase.class);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 rounds 25 ms apart, about 5 seconds. Each round idles the main looper so
        // work posted from background threads runs, and the final assertTrue checks once more so
        // that a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    int uploadedEvents(String name) {
        int count = 0;
        // Iterates a snapshot taken by toArray, so bodies added during the loop are not counted in
        // this call. Each body is also held to at most 20 events, the batch limit the upload test
        // relies on.
        for (String body : AutopilotServerStandIn.uploads.toArray(new String[0])) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            assertTrue(json.getAsJsonArray("events").size() <= 20);
            for (com.google.gson.JsonElement e : json.getAsJsonArray("events")) {
                if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void shippedConfigGivesVariationAndDefaults() {
        AutopilotInitializer.startAutopilot(app);
        // With nothing fetched yet, the config shipped with the app gives speed_multiplier "1". An
        // unknown key returns the caller's default, and an unknown topic returns null rather than
        // an empty config.
        assertEquals("1", topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x"));
        assertEquals("x", topics().getTopicConfig("mine_speed").getVariation(app, "unknown", "x"));
        assertNull(topics().getTopicConfig("unknown_topic"));
    }

    @Test
    public void fetchedConfigChangesVariationAndBroadcasts() throws Exception {
        // Answers with upload_mode 1 and two topics: mine_speed, whose case fast sets
        // speed_multiplier to 2, and skin, whose icon variation is a remote value with a checksum.
        AutopilotServerStandIn.configResponse = "{\"meta\":{\"code\":\"200\"},\"data\":{\"flags\":{\"upload_mode\":1}},"
                + "\"config\":{\"topics\":[{\"id\":\"mine_speed\",\"type\":\"one_time\",\"case\":{\"id\":\"fast\","
                + "\"variations\":{\"speed_multiplier\":{\"value\":\"2\"}}}},{\"id\":\"skin\",\"type\":\"life_time\","
                + "\"case\":{\"id\":\"gold\",\"variations\":{\"icon\":{\"type\":\"remote\",\"checksum\":\"c1\","
                + "\"value\":\"http://127.0.0.1:18614/autopilot/resource/icon.png\"}}}}]}}";
        AutopilotInitializer.startAutopilot(app);
        waitFor(() -> "2".equals(topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x")));
        // The fetched case id fast is expected to be stored with its topic, mine_speed, as the
        // value.
        waitFor(() -> "mine_speed".equals(new SensitivityTopicStore(app).getPreferenceValue("fast")));
        waitFor(() -> hasBroadcast("net.vallara.autopilot.CONFIG_FETCH_FINISHED", "mine_speed")
                && hasBroadcast("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE", "skin"));
    }

    @Test
    public void frameworkActivationLogsActive() {
        AutopilotInitializer.startAutopilot(app);
        // Robolectric serves only content providers that are set up explicitly, so
        // AutopilotProvider is registered under its authority before the activator runs.
        org.robolectric.Robolectric.setupContentProvider(net.vallara.autopilot.core.AutopilotProvider.class,
                "com.bridator.cn.net.vallara.autopilot.AutopilotProvider");
        // Removing the daily flag makes activation due again, so isActiveToday can turn true only
        // through execute().
        DeviceUtils.getAutopilotPrefs(app).edit().remove("prefs_key_has_log_active_today").commit();
        new FrameworkActivator(app).execute();
        assertTrue(DeviceUtils.isActiveToday(app));
    }

    boolean hasBroadcast(String action, String topic) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())
                    && java.util.Arrays.asList(intent.getStringArrayExtra("EXTRA_UPDATE_TOPICS")).contains(topic)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedEventsAndReadsUploadInBatchesAndAreDeleted() throws Exception {
        AutopilotInitializer.startAutopilot(app);
        // Reading a variation is expected to record mine_speed in ParamStore, and the wait below
        // holds back logging until it is there.
        topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x");
        final ParamStore params = ServiceLocator.getInstance().getService(ParamStore.class);
        waitFor(() -> params.find("mine_speed") != null);
        // 25 events against the 20-per-body limit checked in uploadedEvents need at least two
        // bodies.
        for (int i = 0; i < 25; i++) {
            Autopilot.getInstance().logEvent(app, "level_up", (double) i);
        }
        Autopilot.getInstance().uploader.onSessionEnd();
        waitFor(() -> uploadedEvents("level_up") == 25 && uploadedEvents("test") >= 1);
        final EventDbHelper db = new EventDbHelper(app);
        // Events uploaded with success are expected to be deleted, leaving the count at zero.
        waitFor(() -> db.getEventCount(false) == 0);
    }

    @Test
    public void failedUploadKeepsEvents() throws Exception {
        AutopilotServerStandIn.uploadStatus = 500;
        uploadOneEventThatStaysStored();
    }

    @Test
    public void uploadAnsweredWithoutJsonKeepsEventsAndEndsTheUpload() throws Exception {
        AutopilotServerStandIn.uploadResponse = "OK";
        uploadOneEventThatStaysStored();
    }

    /** Sends one event in an upload the server does not take: the upload ends, the event stays. */
    private void uploadOneEventThatStaysStored() throws Exception {
        AutopilotInitializer.startAutopilot(app);
        topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x");
        final ParamStore params = ServiceLocator.getInstance().getService(ParamStore.class);
        waitFor(() -> params.find("mine_speed") != null);
        Autopilot.getInstance().logEvent(app, "level_up", 1.0);
        Autopilot.getInstance().uploader.onSessionEnd();
        // The server must see the event, and pendingEvents must then empty so the upload is over,
        // while the database still keeps the event for a later try.
        waitFor(() -> uploadedEvents("level_up") >= 1);
        waitFor(() -> Autopilot.getInstance().uploader.pendingEvents.isEmpty());
        assertTrue(new EventDbHelper(app).getEventCount(false) > 0);
    }

    @Test
    public void callsBeforeInitializeAreDroppedAndActiveStaysDue() {
        // Built directly and never initialized, so logging and activation are dropped without
        // failing and today's active mark stays unset.
        Autopilot early = new Autopilot();
        early.logAdEvent(app, "ad_show", "adcaffe");
        early.activate(app);
        assertFalse(DeviceUtils.isActiveToday(app));
    }

    @Test
    public void declinedConsentIsStoredAsTrackingOff() {
        // Consent declined before startup must reach the app info as KEY_TRACKING_ENABLED false.
        DeviceUtils.getAutopilotPrefs(app).edit().putBoolean("prefs_key_is_gdpr_consent_granted", false).commit();
        AutopilotInitializer.startAutopilot(app);
        UserData data = (UserData) ServiceLocator.getInstance().getService(ConfigProvider.class).getAppInfo();
        assertFalse(data.getBoolean("KEY_TRACKING_ENABLED"));
    }

    @Test
    public void installIdAndSegmentStayAndDaysSinceInstallCountsDays() {
        String uuid = DeviceUtils.getOrCreateInstallationUuid(app);
        int segment = DeviceUtils.getApSegment(app);
        for (int i = 0; i < 5; i++) {
            assertEquals(uuid, DeviceUtils.getOrCreateInstallationUuid(app));
            assertEquals(segment, DeviceUtils.getApSegment(app));
        }
        // An install time 24 hours back must give getDaysSinceInstall 1.0 within 0.01.
        DeviceUtils.getAutopilotPrefs(app).edit()
                .putLong("prefs_key_install_day_time", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        assertEquals(1.0, DeviceUtils.getDaysSinceInstall(app), 0.01);
    }

    @Test
    public void emptyValuesOrLangsFallBackToValueOrDefault() {
        // Fields are written in the order TopicConfig.CREATOR reads them, and setDataPosition(0)
        // rewinds so that reading starts at the first string.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("t");
        parcel.writeString("t");
        parcel.writeInt(0);
        // a has an empty values array, and b has an empty array for the current language plus a
        // plain value, so a falls back to the default x and b to v.
        parcel.writeString("{\"a\":{\"values\":[]},\"b\":{\"langs\":{\"" + DebugChecker.getLanguage()
                + "\":[]},\"value\":\"v\"}}");
        parcel.writeString("life_time");
        parcel.writeString(null);
        parcel.setDataPosition(0);
        TopicConfig config = TopicConfig.CREATOR.createFromParcel(parcel);
        assertEquals("x", config.getVariation(app, "a", "x"));
        assertEquals("v", config.getVariation(app, "b", "x"));
    }
}
