/*
 * Lays out a reward card that is three quarters of the screen wide, placing each child by hand
 * instead of by FrameLayout gravity. onFinishInflate finds the children by id and gives the red
 * panel and the double button ripple backgrounds. onMeasure fixes the sizes of the header, button
 * and ad box and derives the card height, and onLayout then places each child using the same
 * fractions of the content width. hasButton and hasAd steer both passes, so they must be set
 * before measuring; their setters do not request a new layout.
 */
package com.bridator.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannotix.ads.RippleDrawableFactory;
import com.lannotix.ads.ScreenUtils;
import com.bridator.cn.R;

public class RedPacketsLayout extends FrameLayout {

    public ImageView headerBg;
    public View bottomBg;

    public View closeButton;

    public TextView getButton;
    public ViewGroup goldCoin;
    public TextView withdrawText;
    public ViewGroup adContainer;

    public TextView doubleButton;

    /**
     * These flags decide whether the double button and the ad container are measured, positioned
     * and counted in the card height.
     */
    public boolean hasButton = false;
    public boolean hasAd = false;

    public int screenWidth;

    public RedPacketsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every size and position below is derived from the screen width.
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    public void setHasButton(boolean hasButton) {
        this.hasButton = hasButton;
    }

    public boolean getHasButton() {
        return hasButton;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean getHasAd() {
        return hasAd;
    }

    public RedPacketsLayout(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain each of these ids, since the views are used here and in
        // both passes without null checks.
        headerBg = findViewById(R.id.header_bg);
        bottomBg = findViewById(R.id.bottom_bg);
        getButton = findViewById(R.id.tv_get);
        goldCoin = findViewById(R.id.gold_coin);
        withdrawText = findViewById(R.id.tv_withdraw);
        adContainer = findViewById(R.id.ad_container);
        closeButton = findViewById(R.id.btn_close);
        doubleButton = findViewById(R.id.btnDouble);


        bottomBg.setBackground(RippleDrawableFactory.createRippleDrawable(0xffFF2536, 0, 0, 0,
                ScreenUtils.dpToPx(getContext(), 10), ScreenUtils.dpToPx(getContext(), 10), false, false));
        doubleButton.setBackground(RippleDrawableFactory.createRippleDrawable(0xffF7B876, ScreenUtils.dpToPx(getContext(), 24), true));

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content width is three quarters of the screen width
        int contentWidth = (int) (screenWidth * 0.75f);

        // The close button's right edge sits 4dp past the content width, which is also the
        // measured width, so it overhangs the card edge.
        int closeLeft = contentWidth + ScreenUtils.dpToPx(getContext(), 4) - closeButton.getMeasuredWidth();
        int closeTop = ScreenUtils.dpToPx(getContext(), 6.7f);
        closeButton.layout(closeLeft, closeTop, closeLeft +
                closeButton.getMeasuredWidth(), closeTop + closeButton.getMeasuredHeight());

        headerBg.layout(0, 0, headerBg.getMeasuredWidth(), headerBg.getMeasuredHeight());
        // The header is a contentWidth square from onMeasure, and the red panel fills the space
        // from its bottom to the card bottom.
        bottomBg.layout(0, headerBg.getMeasuredHeight(), contentWidth, getMeasuredHeight());

        // Example: a 1080px screen gives contentWidth 810, so the claim text starts at (int)372.6
        // = 372; with a 60px text height, the coin group starts at (int)(372 + 60 + 89.1) = 521.
        int top = (int) (contentWidth * 0.46f);
        int left = (contentWidth - getButton.getMeasuredWidth()) / 2;
        getButton.layout(left, top, left + getButton.getMeasuredWidth(), top +
                getButton.getMeasuredHeight());

        int coinTop = (int) (top + getButton.getMeasuredHeight() + contentWidth * 0.11f);
        int coinLeft = (contentWidth - goldCoin.getMeasuredWidth()) / 2;
        goldCoin.layout(coinLeft, coinTop, coinLeft + goldCoin.getMeasuredWidth(), coinTop +
                goldCoin.getMeasuredHeight());
        int withdrawTop = (int) (coinTop + goldCoin.getMeasuredHeight() + contentWidth * 0.12f);
        int withdrawLeft = (contentWidth - withdrawText.getMeasuredWidth()) / 2;
        withdrawText.layout(withdrawLeft, withdrawTop, withdrawLeft + withdrawText.getMeasuredWidth(),
                withdrawTop + withdrawText.getMeasuredHeight());

        int doubleBtnTop = 0;
        int doubleBtnLeft = 0;
        if (hasButton) {
            doubleBtnTop = withdrawText.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 9) + withdrawTop;
            doubleBtnLeft = (contentWidth - doubleButton.getMeasuredWidth()) / 2;
            doubleButton.layout(doubleBtnLeft, doubleBtnTop, doubleBtnLeft + doubleButton.getMeasuredWidth(),
                    doubleBtnTop + doubleButton.getMeasuredHeight());
        }


        if (hasAd) {
            int adLeft = ScreenUtils.dpToPx(getContext(), 8);
            // The ad is pinned 8dp from the left and bottom edges, so its position follows the
            // measured card height rather than the items above it.
            int adTop = getMeasuredHeight() - ScreenUtils.dpToPx(getContext(), 8) - adContainer.getMeasuredHeight();
            adContainer.layout(adLeft, adTop, adLeft + adContainer.getMeasuredWidth(),
                    adTop + adContainer.getMeasuredHeight());
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures the children first, which supplies the text and coin heights used
        // below; the header, button and ad are then measured again with exact sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentWidth = (int) (screenWidth * 0.75f);
        float f = contentWidth;
        // Repeats onLayout's integer truncations step by step, so this equals onLayout's
        // withdrawTop and the height matches the positions.
        int firstContentHeight = (int) ((int) ((int) (f * 0.46f) + getButton.getMeasuredHeight() + f * 0.11f)
                + goldCoin.getMeasuredHeight() + f * 0.12f);


        headerBg.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY));


        int paddingBottom = ScreenUtils.dpToPx(getContext(), 12);
        if (hasButton) {
            int doubleBtnWidth = (int) (screenWidth * 0.67f);
            doubleButton.measure(MeasureSpec.makeMeasureSpec(doubleBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ScreenUtils.dpToPx(getContext(), 48), MeasureSpec.EXACTLY));
        }

        if (hasAd) {

            // On an 810px card at 3x density, the ad is 810 - 48 = 762px wide and (int)421.4 =
            // 421px tall.
            int adWidth = contentWidth - 2 * ScreenUtils.dpToPx(getContext(), 8);
            adContainer.measure(MeasureSpec.makeMeasureSpec(adWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (adWidth * 0.553f), MeasureSpec.EXACTLY));
        }

        int contentHeight = 0;
        // Each case adds what sits below the withdraw text: 9dp plus the button, a 29dp gap, then
        // the ad with its 8dp margin. With neither flag set, contentHeight stays 0 and is not
        // used.
        if (hasButton && !hasAd) {
            contentHeight = firstContentHeight + withdrawText.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 9) + doubleButton.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 29);
        } else if (!hasButton && hasAd) {
            contentHeight = firstContentHeight + withdrawText.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 29) + adContainer.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 8);
        } else if (hasButton && hasAd) {
            contentHeight = firstContentHeight + withdrawText.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 9) + doubleButton.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 29) + adContainer.getMeasuredHeight() + ScreenUtils.dpToPx(getContext(), 8);
        }


        int measuredHeight = 0;
        if (hasButton || hasAd) {
            measuredHeight = contentHeight;
        } else {
            // Without button or ad, keep a square unless the content needs more room
            int h = contentWidth - (firstContentHeight + withdrawText.getMeasuredHeight());
            // On an 810px card at 3x density, content ending at 760 leaves 50 ≥ 36, so the height
            // is 810. Content ending at 790 leaves only 20, so the height is 790 + 36 = 826.
            measuredHeight = h >= paddingBottom ? contentWidth : firstContentHeight + withdrawText.getMeasuredHeight() + paddingBottom;
        }
        // The incoming measure specs are ignored: the width is always contentWidth.
        setMeasuredDimension(contentWidth, measuredHeight);
    }
}
