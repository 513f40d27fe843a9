/*
 * Collects the settings for a guide overlay around one target view and turns them into a
 * GuideMask. The setters write straight into the shared Configuration object or the component
 * list, and build hands that state to a new mask. The alias methods at the end only forward to the
 * primary setters, so two names for one setting overwrite each other.
 */
package com.lannotix.ads;

import android.view.View;

import com.bridator.guidelib.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a GuideMask that highlights one target view. Callers use three sets of names for the
 * same settings; the variants at the end delegate.
 */
public class GuideBuilder {
    public final Configuration config = new Configuration();
    /**
     * Guide steps in the order they were added; build passes them to the mask in that same order.
     */
    public final List<ItemLayout> components = new ArrayList<>();
    public GuideListeners.GuideClickListener clickListener;

    public void setTargetView(View view) { config.targetView = view; }
    /** Mask alpha, 0 (clear) to 255. */
    public void setAlpha(int alpha) { config.alpha = alpha; }
    public void setPadding(int padding) { config.padding = padding; }
    public void setCorner(int corner) { config.corner = corner; }
    /** Runs on a tap on the highlight, just before the mask is dismissed. */
    public void setOnTargetClickListener(GuideListeners.GuideClickListener listener) { clickListener = listener; }
    public void addComponent(ItemLayout component) { components.add(component); }

    /** A mask without a target view would never show, so it is refused. */
    public GuideMask build() {
        if (config.targetView == null) throw new GuideBuildException("no target view");
        GuideMask mask = new GuideMask();
        mask.setConfig(config);
        // toArray makes a new array, so components added after build don't reach a mask already
        // built; config is handed over as the same object the setters keep writing.
        mask.setSteps(components.toArray(new ItemLayout[0]));
        mask.setClickListener(clickListener);
        return mask;
    }

    public void setHighlightPadding(int padding) { setPadding(padding); }
    public void setHighlightCorner(int corner) { setCorner(corner); }
    public void setRadius(int corner) { setCorner(corner); }
    /** ManagersDialog's name for setAlpha: it stands where every other caller sets the alpha. */
    public void setPosition(int alpha) { setAlpha(alpha); }
    public void setOnTargetClick(GuideListeners.GuideClickListener listener) { setOnTargetClickListener(listener); }
    /**
     * Writes the same clickListener field as setOnTargetClickListener, so whichever of the two
     * runs last replaces the other.
     */
    public void setOnGuideDismiss(GuideListeners.GuideClickListener listener) { setOnTargetClickListener(listener); }
    /**
     * Appends rather than replaces, so each call adds one more step.
     */
    public void setStyle(ItemLayout component) { addComponent(component); }
    public GuideMask createGuide() { return build(); }
}
