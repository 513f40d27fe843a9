/*
 * Shows a settings screen with two sound toggles, a privacy page link and a close button. Each
 * toggle reads its flag from InterProcessPreferences with true as the default, writes the flipped
 * value back and restyles the clicked button. While a sound is on, its button shows the close text
 * and close_btn background and its overlay image is hidden; while it is off, the button shows open
 * and open_btn and the overlay is visible. onCreate applies the same mapping from the stored
 * flags, and it must run before the click handlers because they use the fields it sets.
 */
package com.bridator.cn.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.tormerio.app.framework.HSApplication;
import com.lannotix.ads.ImageViewUtil;
import com.lannotix.ads.InterProcessPreferences;
import com.lannotix.ads.RemoteConfig;
import com.lannotix.ads.SoundManager;
import com.bridator.cn.R;

/**
 * Settings screen with two sound switches. Each switch is stored in the app preferences and counts as on
 * when nothing is stored yet.
 */
public class SetUpActivity extends Activity {
    /**
     * Set in onCreate; every handler below calls it without a null check.
     */
    public SoundManager soundManager;
    public ImageView backgroundSoundCloseView;
    public ImageView clickSoundCloseView;

    /**
     * When the stored flag is true, or absent (the default is true), it writes false and pauses
     * the music; otherwise it writes true and starts it. The view argument must be the clicked
     * TextView, because it is cast and restyled.
     */
    public void onBackgroundSound(View view) {
        if (InterProcessPreferences.getInstance().getBoolean("background_sound",true)) {
            InterProcessPreferences.getInstance().putBoolean("background_sound",false);
            soundManager.pauseBgm();
            ((TextView) view).setText(R.string.open);
            ((TextView) view).setBackground(getResources().getDrawable(R.drawable.open_btn));
            backgroundSoundCloseView.setVisibility(View.VISIBLE);
        } else {
            InterProcessPreferences.getInstance().putBoolean("background_sound",true);
            soundManager.playBgm();
            ((TextView) view).setText(R.string.close);
            ((TextView) view).setBackground(getResources().getDrawable(R.drawable.close_btn));
            backgroundSoundCloseView.setVisibility(View.GONE);
        }
    }

    /**
     * The click sound plays before the flag is read or changed. Unlike onBackgroundSound, no
     * SoundManager call applies the new value here; the method only stores the flag and restyles.
     */
    public void onClickSound(View view) {
        soundManager.playClick();
        if (InterProcessPreferences.getInstance().getBoolean("click_sound",true)) {
            InterProcessPreferences.getInstance().putBoolean("click_sound",false);
            ((TextView) view).setText(R.string.open);
            ((TextView) view).setBackground(getResources().getDrawable(R.drawable.open_btn));
            clickSoundCloseView.setVisibility(View.VISIBLE);
        } else {
            InterProcessPreferences.getInstance().putBoolean("click_sound",true);
            ((TextView) view).setText(R.string.close);
            ((TextView) view).setBackground(getResources().getDrawable(R.drawable.close_btn));
            clickSoundCloseView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only what the layout itself draws covers the
        // screen beneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.set_up_layout);
        soundManager = SoundManager.getInstance(this);

        // Both overlay views are looked up before the checks below toggle their visibility.
        clickSoundCloseView = findViewById(R.id.click_sound_close);
        backgroundSoundCloseView = findViewById(R.id.background_sound_close);
        // The mapping matches the handlers: true, which is also the default, means sound on, shown
        // as the close text with the overlay hidden.
        if (InterProcessPreferences.getInstance().getBoolean("click_sound",true)) {
            ((TextView) findViewById(R.id.click_sound)).setText(R.string.close);
            ((TextView) findViewById(R.id.click_sound)).setBackground(getResources().getDrawable(R.drawable.close_btn));
            clickSoundCloseView.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.click_sound)).setText(R.string.open);
            ((TextView) findViewById(R.id.click_sound)).setBackground(getResources().getDrawable(R.drawable.open_btn));
            clickSoundCloseView.setVisibility(View.VISIBLE);
        }
        if (InterProcessPreferences.getInstance().getBoolean("background_sound",true)) {
            ((TextView) findViewById(R.id.background_sound)).setText(R.string.close);
            ((TextView) findViewById(R.id.background_sound)).setBackground(getResources().getDrawable(R.drawable.close_btn));
            backgroundSoundCloseView.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.background_sound)).setText(R.string.open);
            ((TextView) findViewById(R.id.background_sound)).setBackground(getResources().getDrawable(R.drawable.open_btn));
            backgroundSoundCloseView.setVisibility(View.VISIBLE);
        }
        ImageView closeBtn = findViewById(R.id.close_btn);
        ImageViewUtil.applyPressEffect(closeBtn);
        // The close button behaves like close(): click sound, then finish.
        closeBtn.setOnClickListener(v -> close());
    }

    /**
     * The address is read from RemoteConfig under the path Application/Modules/PrivacyURL, with
     * the built-in address as the fallback. A null or empty result is replaced by that same
     * address, so the extra passed on is never empty.
     */
    public void see(View view) {
        soundManager.playClick();
        String privacyUrl = RemoteConfig.getString(
                "http://cdn.example/apps/privacy.html",
                new String[]{"Application", "Modules", "PrivacyURL"});
        privacyUrl = !TextUtils.isEmpty(privacyUrl) ? privacyUrl
                : "http://cdn.example/apps/privacy.html";
        Intent intent = new Intent(HSApplication.getContext(), WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", Uri.parse(privacyUrl).toString());
        startActivity(intent);
    }

    /**
     * Plays the click sound before finishing; the close button listener set in onCreate also ends
     * up here.
     */
    public void close() {
        soundManager.playClick();
        finish();
    }
}
