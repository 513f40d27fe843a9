/*
 * Banner view that shows a native ad taken from an ItemHolder.
 */
package com.lannotix.ads;

import android.content.Context;

public class NativeAdContainerView extends AdBannerView {


    public NativeAdContainerView(Context context) {
        super(context);
    }

    public void fillNativeAd(ItemHolder adItem) {
        // The holder's detail is cast to NativeAd, so it must hold one; the place name passed on
        // is empty.
        super.setContainView((NativeAd) adItem.getDetail(), "");
        String message = "AcbNativeAdWrapperContainerView fillNativeAd() " + adItem.getKey()  + " " + adItem.getTitle() + " Viewed";
    }

    @Override
    public void setContainView(NativeAd containView, String place) {
       super.setContainView(containView, place);
    }
}
