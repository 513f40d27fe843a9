/*
 * Defines how a stroke's cap and join settings convert to Android Paint values.
 */
package com.lannotix.ads;

import android.graphics.Paint;

/**
 * The line cap and line join of a stroke; toPaintCap and toPaintJoin give their Paint values.
 */
public interface StrokeModel {
    interface BlendMode {
        Paint.Cap toPaintCap();
    }

    interface MatteType {
        Paint.Join toPaintJoin();
    }
}
