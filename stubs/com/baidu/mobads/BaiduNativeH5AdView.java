package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu Mobads SDK's native H5 ad view: an empty view.
 */
public class BaiduNativeH5AdView extends FrameLayout {
    public BaiduNativeH5AdView(Context context) {
        super(context);
    }
}
