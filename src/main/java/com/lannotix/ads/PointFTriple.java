/*
 * Holds a start point and two control points. The no-arg constructor makes three zeroed PointF
 * objects that the setters change in place. The three-argument constructor stores the given PointF
 * references as they are. Getters return those same objects, so a change made through them is seen
 * by every holder.
 */
package com.lannotix.ads;

import android.graphics.PointF;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PointFTriple {
    public final PointF control2;
    public final PointF start;
    public final PointF control1;

    public PointFTriple() {
        this.control1 = new PointF();
        this.control2 = new PointF();
        this.start = new PointF();
    }

    public void setControl1(float x, float y) {
        this.control1.set(x, y);
    }

    public void setControl2(float x, float y) {
        this.control2.set(x, y);
    }

    public void setStart(float x, float y) {
        this.start.set(x, y);
    }

    public PointF getControl1() {
        return this.control1;
    }

    public PointF getControl2() {
        return this.control2;
    }

    public PointF getStart() {
        return this.start;
    }

    public PointFTriple(PointF start, PointF control1, PointF control2) {
        this.start = start;
        this.control1 = control1;
        this.control2 = control2;
    }
}
