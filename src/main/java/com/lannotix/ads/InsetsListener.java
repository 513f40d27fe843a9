/*
 * Callback interface that receives a Rect of insets through setInsets.
 */
package com.lannotix.ads;

import android.graphics.Rect;

public interface InsetsListener {
    void setInsets(Rect insets);
}
