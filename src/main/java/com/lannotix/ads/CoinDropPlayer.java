package com.lannotix.ads;

import android.graphics.drawable.AnimationDrawable;
import android.widget.MediaController;

/**
 * The falling-coins animation shown while the car loads, driven like a media player.
 */
public class CoinDropPlayer extends AnimationDrawable implements MediaController.MediaPlayerControl {

    @Override
    public void pause() {
        stop();
    }

    @Override
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            duration += getDuration(i);
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public boolean isPlaying() {
        return isRunning();
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
