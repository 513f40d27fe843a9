/*
 * Process-wide sound player: one SoundPool holding the click sound under key 1 and one looping
 * MediaPlayer for background music, reached through getInstance. playClick follows the click_sound
 * preference. playBgm builds the music player lazily, and stopBgm and pauseBgm do nothing until it
 * exists.
 */
package com.lannotix.ads;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.kursk.idle.cn.R;

import java.util.HashMap;

public class SoundManager {
    public static SoundManager instance;
    public SoundPool soundPool;
    public Context context;
    public HashMap<Integer, Integer> soundIds = new HashMap<>();
    public MediaPlayer bgmPlayer;
    public boolean bgmNotStarted = true;

    public SoundManager(Context context) {
        this.context = context;
        // At most one stream plays at once.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        this.soundIds.put(1, this.soundPool.load(context, R.raw.open, 1));
    }

    public static SoundManager getInstance(Context context) {
        // The first context passed is kept; later ones are ignored.
        if (instance == null) {
            instance = new SoundManager(context);
        }

        return instance;
    }

    public void stopBgm() {
        if (this.bgmPlayer != null) {
            this.bgmPlayer.stop();
        }

    }

    public void pauseBgm() {
        if (this.bgmPlayer != null) {
            this.bgmPlayer.pause();
        }

    }

    public void playBgm() {
        // The player is created only on the first play. Calling setBgmNotStarted(true) makes the
        // next playBgm release the old one and create a new one.
        if (this.bgmNotStarted) {
            if (this.bgmPlayer != null) {
                this.bgmPlayer.release();
            }
            this.bgmPlayer = MediaPlayer.create(this.context, R.raw.background_sound);
            this.bgmPlayer.setLooping(true);
            this.bgmNotStarted = false;
        }

        this.bgmPlayer.start();
    }

    public void playSound(int loop) {
        // loop is SoundPool's repeat count: 0 plays once, and -1 repeats until stopped.
        this.soundPool.play(this.soundIds.get(1), 1.0F, 1.0F, 0, loop, 1.0F);
    }

    public void setBgmNotStarted(boolean bgmNotStarted) {
        this.bgmNotStarted = bgmNotStarted;
    }

    public void playClick() {
        if (InterProcessPreferences.getInstance().getBoolean("click_sound", true)) {
            // Uses the static instance, so getInstance must have run before this.
            instance.playSound(0);
        }
    }
}
