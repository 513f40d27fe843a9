/*
 * Reports the width and height of the host's views that show a native ad's creative.
 */
package com.ad.adcaffe.adview.native_ad;

/**
 * The host's side of a native ad: the size of the views its creative is shown in.
 */
public interface NativeAdAdapter {
    int getMaterialWidth();

    int getMaterialHeight();
}
