/*
 * Single entry point that forwards app startup to AppStarter's attribution setup.
 */
package com.lannotix.ads;

import android.content.Context;

public class AppInitializer {
    public static void initialize(Context context){
        AppStarter.initAttribution(context);
    }
}
