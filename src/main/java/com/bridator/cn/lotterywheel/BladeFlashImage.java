/*
 * Draws a semi-transparent light band over an image and slides it sideways as a caller feeds
 * progress values into setFlashLightTranslate. The band uses SRC_ATOP on a software layer, so it
 * only lights pixels the image has already painted. Outside the editor, the view makes itself
 * invisible at construction, so its owner has to show it.
 */
package com.bridator.cn.lotterywheel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lannotix.ads.BitmapUtils;
import com.lannotix.ads.ScreenUtils;
import com.bridator.cn.R;

public class BladeFlashImage extends AppCompatImageView {

    /**
     * A negative value means no progress has arrived yet, and onDraw skips the band until a value
     * of zero or more is set.
     */
    public float flashTranslate = -1;
    public int flashBandWidth, flashTravelWidth;
    public Paint flashPaint;
    public Bitmap flashBitmap;
    public Rect flashRect = new Rect();

    public BladeFlashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();

        if (!isInEditMode()) {
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
            }
        }

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        flashPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        flashPaint.setAlpha((int) (255 * 0.3f));
        flashPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        flashBitmap = BitmapUtils.decodeResource(res, R.drawable.cash_center_flash_light);
        flashBandWidth = ScreenUtils.dpToPx(50.0F);
    }

    public final void drawFlashLight(Canvas canvas) {
        // Example: a 200 px wide view with a 50 px band gives a travel of 250. At 0 the band spans
        // -50..0, just off the left edge; at 1 it spans 200..250, just past the right edge.
        int translateXPx = (int) (flashTranslate * flashTravelWidth);
        flashRect.set(translateXPx - flashBandWidth, 0, translateXPx, getHeight());
        canvas.drawBitmap(flashBitmap, null, flashRect, flashPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        if (flashTranslate >= 0) {
            drawFlashLight(canvas);
        }
    }

    /**
     * value is a 0..1 fraction; 0.3 is the constructor's starting alpha.
     */
    public void setFlashLightAlpha(float value) {
        flashPaint.setAlpha((int) (255 * value));
        invalidate();
    }

    /**
     * The travel width is fixed on the first call and is not recomputed if the view later resizes.
     */
    public void setFlashLightTranslate(float translate) {
        // 动画开始运行后获取 ImageView 的宽度
        if (flashTravelWidth == 0) {
            flashTravelWidth = this.getWidth() + flashBandWidth;
        }
        flashTranslate = translate;
        invalidate();
    }

}
