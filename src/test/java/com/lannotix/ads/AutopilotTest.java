package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
        AutopilotServerStandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    TopicConfigManager topics() {
        return (TopicConfigManager) ServiceLocator.getInstance().getService(TopicServiceBase.class);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    int uploadedEvents(String name) {
        int count = 0;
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
        assertEquals("1", topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x"));
        assertEquals("x", topics().getTopicConfig("mine_speed").getVariation(app, "unknown", "x"));
        assertNull(topics().getTopicConfig("unknown_topic"));
    }

    @Test
    public void fetchedConfigChangesVariationAndBroadcasts() throws Exception {
        AutopilotServerStandIn.configResponse = "{\"meta\":{\"code\":\"200\"},\"data\":{\"flags\":{\"upload_mode\":1}},"
                + "\"config\":{\"topics\":[{\"id\":\"mine_speed\",\"type\":\"one_time\",\"case\":{\"id\":\"fast\","
                + "\"variations\":{\"speed_multiplier\":{\"value\":\"2\"}}}},{\"id\":\"skin\",\"type\":\"life_time\","
                + "\"case\":{\"id\":\"gold\",\"variations\":{\"icon\":{\"type\":\"remote\",\"checksum\":\"c1\","
                + "\"value\":\"http://127.0.0.1:18614/autopilot/resource/icon.png\"}}}}]}}";
        AutopilotInitializer.startAutopilot(app);
        waitFor(() -> "2".equals(topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x")));
        waitFor(() -> "mine_speed".equals(new SensitivityTopicStore(app).getPreferenceValue("fast")));
        waitFor(() -> hasBroadcast("net.vallara.autopilot.CONFIG_FETCH_FINISHED", "mine_speed")
                && hasBroadcast("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE", "skin"));
    }

    @Test
    public void frameworkActivationLogsActive() {
        AutopilotInitializer.startAutopilot(app);
        org.robolectric.Robolectric.setupContentProvider(net.vallara.autopilot.core.AutopilotProvider.class,
                "com.bridator.cn.net.vallara.autopilot.AutopilotProvider");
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
        topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x");
        final ParamStore params = ServiceLocator.getInstance().getService(ParamStore.class);
        waitFor(() -> params.find("mine_speed") != null);
        for (int i = 0; i < 25; i++) {
            Autopilot.getInstance().logEvent(app, "level_up", (double) i);
        }
        Autopilot.getInstance().uploader.onSessionEnd();
        waitFor(() -> uploadedEvents("level_up") == 25 && uploadedEvents("test") >= 1);
        final EventDbHelper db = new EventDbHelper(app);
        waitFor(() -> db.getEventCount(false) == 0);
    }

    @Test
    public void failedUploadKeepsEvents() throws Exception {
        AutopilotServerStandIn.uploadStatus = 500;
        AutopilotInitializer.startAutopilot(app);
        topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x");
        final ParamStore params = ServiceLocator.getInstance().getService(ParamStore.class);
        waitFor(() -> params.find("mine_speed") != null);
        Autopilot.getInstance().logEvent(app, "level_up", 1.0);
        Autopilot.getInstance().uploader.onSessionEnd();
        waitFor(() -> uploadedEvents("level_up") >= 1);
        final EventDbHelper db = new EventDbHelper(app);
        waitFor(() -> Autopilot.getInstance().uploader.pendingEvents.isEmpty());
        assertTrue(db.getEventCount(false) > 0);
    }

    @Test
    public void uploadAnsweredWithoutJsonKeepsEventsAndEndsTheUpload() throws Exception {
        AutopilotServerStandIn.uploadResponse = "OK";
        AutopilotInitializer.startAutopilot(app);
        topics().getTopicConfig("mine_speed").getVariation(app, "speed_multiplier", "x");
        final ParamStore params = ServiceLocator.getInstance().getService(ParamStore.class);
        waitFor(() -> params.find("mine_speed") != null);
        Autopilot.getInstance().logEvent(app, "level_up", 1.0);
        Autopilot.getInstance().uploader.onSessionEnd();
        waitFor(() -> uploadedEvents("level_up") >= 1);
        waitFor(() -> Autopilot.getInstance().uploader.pendingEvents.isEmpty());
        assertTrue(new EventDbHelper(app).getEventCount(false) > 0);
    }
}
