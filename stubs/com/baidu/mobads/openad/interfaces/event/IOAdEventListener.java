package com.baidu.mobads.openad.interfaces.event;

/**
 * Stand-in for the Baidu Mobads SDK's ad event listener.
 */
public interface IOAdEventListener {
    void run(IOAdEvent event);
}
