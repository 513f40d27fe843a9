/*
 * Builds the permission name by appending .permission.SESSION to the package name, for example
 * com.example.app.permission.SESSION.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * The signature permission that guards the app's own session broadcasts.
 */
public class PermissionHelper {

    public static String getReceiverPermission(Context context) {
        return context.getPackageName() + ".permission.SESSION";
    }
}
