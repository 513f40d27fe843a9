package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device-id SDK's loader, an outside SDK that isn't served: there is no native
 * library to load here.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
