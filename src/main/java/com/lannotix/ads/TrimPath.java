/*
 * Immutable description of one trim-path shape: its name, its mode (decoded from an int by
 * fromValue) and the animatable start, end and offset values, all fixed at construction.
 */
package com.lannotix.ads;

/**
 * Model of a trim path: the part of a path from start to end, moved by offset.
 */
public class TrimPath {

    public enum Mode {
        SIMULTANEOUSLY,
        INDIVIDUALLY;

        /**
         * 1 is SIMULTANEOUSLY and 2 INDIVIDUALLY; any other value throws IllegalArgumentException.
         */
        public static Mode fromValue(int value) {
            // For example 2 gives INDIVIDUALLY, while 0 or 3 reach the default and throw.
            switch (value) {
                case 1:
                    return SIMULTANEOUSLY;
                case 2:
                    return INDIVIDUALLY;
                default:
                    throw new IllegalArgumentException("Unknown trim path type " + value);
            }
        }
    }

    public final String name;
    public final Mode mode;
    public final AnimatableValue start;
    public final AnimatableValue end;
    public final AnimatableValue offset;

    public TrimPath(String name, Mode mode, AnimatableValue start, AnimatableValue end, AnimatableValue offset) {
        this.name = name;
        this.mode = mode;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }
}
