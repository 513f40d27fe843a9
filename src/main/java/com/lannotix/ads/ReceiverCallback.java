/*
 * Callback with a receiver-style onReceive that takes the Context and the delivered Intent.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;

public interface ReceiverCallback {

    void onReceive(Context context, Intent intent);
}
