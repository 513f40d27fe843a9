/*
 * Holds the two marks every event carries; matches answers false for every filter type unless a
 * subclass overrides it.
 */
package com.lannotix.ads;

/**
 * Base of the YAML events spanning a start and end mark.
 */
public abstract class YamlEvent {
    public final Mark startMark;
    public final Mark endMark;

    public enum FilterType {
        DocumentEnd, Scalar, StreamStart
    }

    public YamlEvent(Mark startMark, Mark endMark) {
        this.startMark = startMark;
        this.endMark = endMark;
    }

    public boolean matches(FilterType filterType) {
        return false;
    }
}
