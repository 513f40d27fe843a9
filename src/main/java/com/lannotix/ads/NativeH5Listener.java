/*
 * Handles events for a Baidu native H5 ad view by wrapping this listener and the incoming event in
 * a BaiduEventRunnable and passing it to the Baidu SDK common utilities' a method.
 */
package com.lannotix.ads;

import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.baidu.mobads.utils.XAdSDKFoundationFacade;

public class NativeH5Listener implements IOAdEventListener {
    public final BaiduNativeH5AdView view;

    public NativeH5Listener(BaiduNativeH5AdView view) {
        this.view = view;
    }

    @Override
    public void run(IOAdEvent event) {
        XAdSDKFoundationFacade.getInstance().getCommonUtils().a(new BaiduEventRunnable(this, event));
    }
}
