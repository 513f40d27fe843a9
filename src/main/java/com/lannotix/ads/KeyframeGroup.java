package com.lannotix.ads;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class KeyframeGroup {

    public final List<MaskEntry> masks;
    public final List<KeyframeAnimation<PathShapeData, Path>> shapeAnimations;
    public final List<KeyframeAnimation<Integer, Integer>> opacityAnimations;

    /**
     * Builds one shape and one opacity animation per mask entry, so index i in each list matches
     * masks entry i. The given list is kept, not copied.
     */
    public KeyframeGroup(List<MaskEntry> masks) {
        this.masks = masks;

        shapeAnimations = new ArrayList<>(masks.size());
        opacityAnimations = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            shapeAnimations.add(masks.get(i).getShape().createAnimation());
            opacityAnimations.add(masks.get(i).getOpacity().createAnimation());
        }
    }

    public List<MaskEntry> getMasks() {
        return masks;
    }

    public List<KeyframeAnimation<Integer, Integer>> getOpacityAnimations() {
        return opacityAnimations;
    }

    public List<KeyframeAnimation<PathShapeData, Path>> getShapeAnimations() {
        return shapeAnimations;
    }
}
