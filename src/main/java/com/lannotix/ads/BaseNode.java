/*
 * YAML event whose description defaults to an empty string; a subclass overrides accepts to match
 * a FilterType.
 */
package com.lannotix.ads;

/**
 * YAML event that describes itself and tells whether it is of a given FilterType.
 */
public abstract class BaseNode extends YamlEvent {

    public BaseNode(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

    public String describe() {
        return "";
    }

    public boolean accepts(FilterType type) {
        return false;
    }
}
