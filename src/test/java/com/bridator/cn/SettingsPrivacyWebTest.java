/*
 * Robolectric tests for the settings screen's sound toggles and their stored state, the privacy
 * links on that screen and in the first-launch consent dialog, and the in-app web page that both
 * links open. All tests share one Robolectric application, so setUp resets the sound and
 * preference singletons before any test uses them. nextStarted drains the main looper and then
 * reads the shadow application's queue of started activities. The web page tests use
 * ShadowWebView's history and download-listener hooks to drive back navigation and an apk download
 * without a network.
 */
package com.bridator.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.bridator.cn.dialog.PrivacyProtocolDialog;
import com.bridator.cn.game.SetUpActivity;
import com.lannotix.ads.DialogHelper;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.SoundManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrivacyWebTest {
    /**
     * Both privacy links must put exactly this value in the "extra.url" extra of the intent they
     * start.
     */
    private static final String PRIVACY_URL = "https://www.example.com/privacy.html"; // assets/remote_config.json
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // singletons keep the context of an earlier test's application
        InterProcessPreferences.instance = null;
        SoundManager.instance = null;
        // Every data source reports a 1000 ms duration with no preparation delay, so the
        // background music player can reach the playing state without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Idling first lets posted clicks and launches run; getNextStartedActivity removes the intent
     * it returns, so each call sees only launches not yet read.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsTogglesAreStoredAndDriveMusicAndClickSound() {
        // Music must already be playing before the screen opens so that the toggle can be seen
        // stopping bgmPlayer.
        SoundManager sound = SoundManager.getInstance(app);
        sound.playBgm(); // the mine screen's music
        SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class, new Intent(app, SetUpActivity.class)).setup().get();
        TextView music = activity.findViewById(R.id.background_sound);
        TextView click = activity.findViewById(R.id.click_sound);

        // The first click stores false, stops the music, relabels the toggle with the "open"
        // string and shows the close marker; the second click starts the music again.
        music.performClick();
        assertFalse(InterProcessPreferences.getInstance().getBoolean("background_sound", true));
        assertFalse(sound.bgmPlayer.isPlaying());
        assertEquals(activity.getString(R.string.open), music.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.background_sound_close).getVisibility());
        music.performClick();
        assertTrue(sound.bgmPlayer.isPlaying());

        click.performClick();
        // clearPlayed empties the SoundPool shadow's record, so the check below sees only what
        // playClick did with the click sound turned off.
        shadowOf(sound.soundPool).clearPlayed();
        sound.playClick();
        assertFalse(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.open));

        // a new settings screen shows the stored state
        SetUpActivity again = Robolectric.buildActivity(SetUpActivity.class, new Intent(app, SetUpActivity.class)).setup().get();
        // The labels come from the stored flags and name the action the next click takes: click
        // sound off shows "open", music back on shows "close".
        assertEquals(activity.getString(R.string.open), ((TextView) again.findViewById(R.id.click_sound)).getText().toString());
        assertEquals(activity.getString(R.string.close), ((TextView) again.findViewById(R.id.background_sound)).getText().toString());
        again.findViewById(R.id.click_sound).performClick();
        sound.playClick();
        assertTrue(shadowOf(sound.soundPool).wasResourcePlayed(R.raw.open));

        // the privacy link opens the configured page
        nextStarted();
        ArrayList<View> link = new ArrayList<>();
        // The link has no id to look up, so it is found by its visible privacy_policy text.
        again.getWindow().getDecorView().findViewsWithText(link, again.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PRIVACY_URL, web.getStringExtra("extra.url"));

        // The close button finishes the settings screen.
        again.findViewById(R.id.close_btn).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void firstLaunchConsentClearsFirstEnterAndLinksOpenThePage() {
        // A bare FragmentActivity is enough to host the dialog; firstEnter still reads its default
        // of true because no consent is stored yet.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(InterProcessPreferences.getInstance().getBoolean("firstEnter", true));
        PrivacyProtocolDialog dialog = new PrivacyProtocolDialog();
        DialogHelper.show(host, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        TextView content = dialog.getDialog().findViewById(R.id.privacy_content);
        // Characters 24 to 30 of the dialog text lie inside the privacy link, so the first span
        // overlapping that range is the link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(24, 30, ClickableSpan.class);
        // Resets the dialog's static lastClickTime so that a click recorded earlier in the run
        // cannot affect this one.
        PrivacyProtocolDialog.lastClickTime = 0L;
        links[0].onClick(content);
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(PRIVACY_URL, web.getStringExtra("extra.url"));

        // Agreeing dismisses the dialog, so getDialog returns null once the looper runs, and
        // stores firstEnter as false.
        dialog.getDialog().findViewById(R.id.agree_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
        // MiningActivity's first-launch flag
        assertFalse(InterProcessPreferences.getInstance().getBoolean("firstEnter", true));
    }

    /**
     * Builds a fully set-up WebviewActivity whose intent carries the url in the same "extra.url"
     * extra that the links use.
     */
    private ActivityController<WebviewActivity> web(String url) {
        Intent intent = new Intent(app, WebviewActivity.class).putExtra("extra.url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup();
    }

    @Test
    public void webPageLoadsTheUrlAndItsButtonsNavigateAndClose() {
        WebviewActivity activity = web(PRIVACY_URL).get();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(PRIVACY_URL, page.getLastLoadedUrl());
        // No page has been visited yet, so there is nothing to go back to and the back button
        // starts invisible.
        assertEquals(View.INVISIBLE, activity.backButton.getVisibility());

        // a link on the page opens a second page
        page.performSuccessfulPageLoadClientCallbacks();
        // With two history entries the page can go back once the second url loads, which makes the
        // back button visible; clicking it then calls goBack exactly once.
        page.pushEntryToHistory(PRIVACY_URL);
        page.pushEntryToHistory("https://www.example.com/more.html");
        activity.webView.loadUrl("https://www.example.com/more.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        activity.backButton.performClick();
        assertEquals(1, page.getGoBackInvocations());

        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToACustomTabAndThePageClosesOnReturn() {
        ActivityController<WebviewActivity> controller = web(PRIVACY_URL);
        WebviewActivity activity = controller.get();
        String apk = "https://www.example.com/game.apk";
        // Starts an apk download through the page's own DownloadListener, just as the WebView
        // would.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(apk, "ua", "attachment", "application/vnd.android.package-archive", 10L);

        // The download leaves the page as a Custom Tab: an ACTION_VIEW intent on the apk url that
        // carries the custom tabs session extra.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(apk, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // Pausing and then resuming stands for the user coming back from the tab, after which the
        // page finishes itself.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }
}
