/*
 * Draws a button over its own nine-patch background, normal or pressed, and repeatedly sweeps a
 * light-streak bitmap across it. The constructor decodes the bitmaps. onSizeChanged scales the
 * streak to the button height and creates flashBuffer, and onDraw paints nothing until that buffer
 * exists. startFlash runs a ValueAnimator that moves flashOffset and restarts it through the
 * main-thread handler after each sweep ends; stop cancels the animator and discards the handler.
 */
package com.bridator.cn.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.lannotix.ads.BitmapUtils;
import com.bridator.cn.R;

public class RewardFlashButton extends AppCompatButton {

    public Bitmap backgroundBitmap;

    public NinePatch normalPatch;
    public NinePatch pressedPatch;

    public Bitmap pressedBitmap;

    public Rect bounds = new Rect();


    public boolean pressed;
    public boolean running;
    public ValueAnimator animator;
    public float flashOffset;

    public Bitmap flashBuffer;
    public PorterDuffXfermode clearMode, srcAtopMode, flashMode;
    public float flashRange;

    public Paint paint;
    public Bitmap flashLight;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Kept for onDraw, which uses it to choose the pressed nine-patch.
        this.pressed = pressed;
    }

    public RewardFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(),
                R.drawable.bg_dialog_reward_btn);

        normalPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);
        pressedBitmap = BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(),
                R.drawable.bg_dialog_reward_btn_click);
        pressedPatch = new NinePatch(pressedBitmap, backgroundBitmap.getNinePatchChunk(), null);

        flashLight = BitmapUtils.drawableToBitmap(context.getApplicationContext().getResources().getDrawable(R.drawable.cash_center_flash_light));

        // The streak starts one streak width left of the button, fully outside it.
        flashOffset = -flashLight.getWidth();

        srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        flashMode = srcAtopMode;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        if (flashBuffer == null) {
            return;
        }

        // The offscreen layer means the SRC_ATOP streak shows only where the background drawn into
        // this layer has pixels.
        int savedLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        if (pressed) {
            pressedPatch.draw(canvas, bounds, paint);
        } else {
            normalPatch.draw(canvas, bounds, paint);
        }


        paint.setXfermode(flashMode);
        canvas.drawBitmap(flashLight, flashOffset, 0, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(savedLayer);


        // The text is drawn after the layer is restored, so the streak never covers it.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }

        float scale = h / (float) flashLight.getHeight();
        // For a button more than ten times taller than the streak, flashBuffer is never created,
        // and onDraw draws nothing, text included.
        if (scale > 10) {
            return;
        }

        // Scaling keeps the aspect ratio: a 40x120 streak on a 150px button gives scale 1.25 and a
        // 50x150 bitmap. Each size change rescales the previous result.
        flashLight = BitmapUtils.scaleBitmap(flashLight, (int) (flashLight.getWidth() * scale), h);
        // The flash travels from fully left of the button to fully right of it
        flashRange = w + flashLight.getWidth() * 2;


        flashBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flashBuffer);
        canvas.drawRect(new RectF(0, 0, w, h), paint);
    }

    public void stop() {
        running = false;
        if (animator != null) {
            // Cancelling calls onAnimationEnd while the handler is still set, which posts a
            // restart. Clearing the handler queue afterwards removes that restart, so this order
            // is required.
            animator.cancel();
            animator = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler gone, a later startFlash plays one sweep without repeating.
            handler = null;
        }
    }

    public void startFlash() {
        // Prevents stacking a second animator and listener set onto a running one.
        if (running) {
            return;
        }
        running = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: with w 600 and a 100px streak, flashRange is 800, and the offset moves
                // from -100 at fraction 0 to 700 at fraction 1.
                flashOffset = -flashLight.getWidth() + flashRange * animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                flashOffset = -flashLight.getWidth();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flashOffset = -flashLight.getWidth();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                flashOffset = -flashLight.getWidth();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                try {
                    if (!running) {
                        animation.cancel();
                        return;
                    }
                    // Hide the flash while pressed
                    if (pressed) {
                        flashMode = clearMode;
                    } else {
                        flashMode = srcAtopMode;
                    }
                } catch (Exception e) {
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The start delay applies on every start, so each cycle is a 500ms delay plus a 920ms
        // sweep, followed by the 500ms post in onAnimationEnd.
        animator.setStartDelay(500);
        animator.setDuration(920);
        animator.start();
    }

}
