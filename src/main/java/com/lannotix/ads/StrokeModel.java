package com.lannotix.ads;

import android.graphics.Paint;

/**
 * The line cap and line join of a stroke, which aUx turns into the Paint values.
 */
public interface StrokeModel {
    interface BlendMode {
        Paint.Cap aUx();
    }

    interface MatteType {
        Paint.Join aUx();
    }
}
