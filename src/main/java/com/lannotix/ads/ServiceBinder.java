/*
 * Receives a service IBinder to attach, and a call to disconnect.
 */
package com.lannotix.ads;

import android.os.IBinder;

public interface ServiceBinder {
    void attachBinder(IBinder binder);

    void disconnect();
}
