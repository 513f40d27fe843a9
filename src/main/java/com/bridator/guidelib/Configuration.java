package com.bridator.guidelib;

import android.view.View;

/**
 * The settings of one guide mask, as GuideMask reads them.
 */
public class Configuration {
    /** The view to highlight. */
    public View aux;
    /** Id of the view to highlight when aux is null; -1 for none. */
    public int Con = -1;
    /** Mask colour resource and its alpha (0-255). */
    public int coN = android.R.color.black;
    public int AUX = 255;
    /** Corner radius of the highlight, in px. */
    public int cOn;
    /** Highlight shape: MaskView.CIRCLE or MaskView.ROUND_RECT. */
    public int Aux = MaskView.ROUND_RECT;
    /** Highlight padding in px: all sides, then left, top, right and bottom on top of it. */
    public int aUx, AUx, auX, AuX, COn;
    /** True draws the mask over the target too, without a highlight. */
    public boolean cON;
    /** True lets touches through the mask. */
    public boolean aUX;
    /** True lets the back key dismiss the mask. */
    public boolean CoN;
    /** Enter and exit animation resources; -1 for none. */
    public int CON = -1, nul = -1;
}
