/*
 * A drawable that paints a filled circle in its bounds and also implements MediaPlayerControl, so
 * a media controller can drive it. The player side only keeps a playing flag, set by start and
 * cleared by pause; duration, position, buffering and seeking give fixed answers.
 */
package com.lannotix.ads;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.MediaController;

/**
 * The coin shown dropping while the car loads (drawable coin_drop), driven like a media player.
 */
public class CoinDropPlayer extends Drawable implements MediaController.MediaPlayerControl {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;

    public CoinDropPlayer() {
        paint.setColor(0xFFFFC107);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so in a 100 by 60 bounds the circle has radius 30
        // and touches only the top and bottom edges.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because setAlpha can lower the paint alpha and the circle leaves the corners
        // of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Resources hand out copies made from the constant state, which must stay players.
     */
    @Override
    public ConstantState getConstantState() {
        // Each newDrawable is a fresh CoinDropPlayer with its own paint and with playing false, so
        // a copy shares no state with this instance.
        return new ConstantState() {
            @Override
            public Drawable newDrawable() {
                return new CoinDropPlayer();
            }

            @Override
            public int getChangingConfigurations() {
                return 0;
            }
        };
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public int getDuration() {
        // Duration and position are 0 and seekTo does nothing, which matches canSeekBackward and
        // canSeekForward returning false.
        return 0;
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
        return playing;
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
