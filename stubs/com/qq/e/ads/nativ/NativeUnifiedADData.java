package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent ad network) SDK's native ad data (an ad service, not served here):
 * a plain placeholder ad (a fixed title and text, no images, not an app ad). Binding it to a
 * container reports the exposure; a tap on a click view (or the container when none are given)
 * reports a click.
 */
public class NativeUnifiedADData {
    public NativeADEventListener listener;

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return "Placeholder ad";
    }

    public String getDesc() {
        return "A placeholder native ad.";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getAdPatternType() {
        return 1;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        };
        if (clickViews == null || clickViews.isEmpty()) {
            container.setOnClickListener(click);
        } else {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        if (listener != null) {
            listener.onADExposed();
        }
    }

    /**
     * Empty: no video plays and listener hears nothing, whereas the GDT SDK plays the ad's video
     * in mediaView and reports to listener.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void resumeVideo() {
    }

    public void destroy() {
        listener = null;
    }
}
