/*
 * Two FrameLayout slots with the same rule: setAdView keeps exactly one child filling the slot.
 * The image getters return that child only when it is an ImageView, and null otherwise.
 */
package net.vallara.ads.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The slots of a native ad's layout that the vendor's adapter fills with its own views.
 */
public class ContainerView {

    /**
     * The slot of the ad's main image or video.
     */
    public static class AcbNativeAdPrimaryView extends FrameLayout {
        public AcbNativeAdPrimaryView(Context context) {
            super(context);
        }

        /**
         * Puts the adapter's view into the slot, in place of what it held.
         */
        public void setAdView(View view) {
            // Removing first keeps the slot at one child, so child 0 is always the view set most
            // recently.
            removeAllViews();
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        public ImageView getNormalImageView() {
            // Null when the slot is empty or its view is not an ImageView.
            return getChildCount() > 0 && getChildAt(0) instanceof ImageView ? (ImageView) getChildAt(0) : null;
        }
    }

    /**
     * The slot of the ad's icon.
     */
    public static class AcbNativeAdIconView extends FrameLayout {
        public AcbNativeAdIconView(Context context) {
            super(context);
        }

        public void setAdView(View view) {
            removeAllViews();
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        public ImageView getImageView() {
            return getChildCount() > 0 && getChildAt(0) instanceof ImageView ? (ImageView) getChildAt(0) : null;
        }
    }
}
