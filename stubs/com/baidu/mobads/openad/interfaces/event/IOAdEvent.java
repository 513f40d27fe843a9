package com.baidu.mobads.openad.interfaces.event;

/**
 * Stand-in for the Baidu Mobads SDK's ad event: its type.
 */
public interface IOAdEvent {
    String getType();
}
