package com.lannotix.ads;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class KeyframeGroup {

    public final List<MaskEntry> keyframes;
    public final List<KeyframeAnimation<PathShapeData, Path>> shapeAnimations;
    public final List<KeyframeAnimation<Integer, Integer>> intAnimations;

    /**
     * Builds one shape and one opacity animation per mask entry, so index i in each list matches
     * keyframes entry i. The given list is kept, not copied.
     */
    public KeyframeGroup(List<MaskEntry> keyframes) {
        this.keyframes = keyframes;

        shapeAnimations = new ArrayList<>(keyframes.size());
        intAnimations = new ArrayList<>(keyframes.size());
        for (int i = 0; i < keyframes.size(); i++) {
            shapeAnimations.add(keyframes.get(i).getShape().createAnimation());
            intAnimations.add(keyframes.get(i).getOpacity().createAnimation());
        }
    }

    public List<MaskEntry> getKeyframes() {
        return keyframes;
    }

    public List<KeyframeAnimation<Integer, Integer>> getIntAnimations() {
        return intAnimations;
    }

    public List<KeyframeAnimation<PathShapeData, Path>> getShapeAnimations() {
        return shapeAnimations;
    }
}
