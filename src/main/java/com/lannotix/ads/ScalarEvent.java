/*
 * Immutable event for a single YAML scalar. Anchor and start and end marks go to AnchoredEvent,
 * while tag, style, value and an optional indicator character are kept in public final fields and
 * also exposed through getters.
 */
package com.lannotix.ads;

public final class ScalarEvent extends AnchoredEvent {

    public final String tag;
    public final ScalarStyle style;
    public final String value;
    public final Character indicator;

    public ScalarEvent(String anchor, String tag, ScalarStyle style, String value, Mark startMark, Mark endMark, Character indicator) {
        super(anchor, startMark, endMark);
        this.tag = tag;
        this.style = style;
        this.value = value;
        this.indicator = indicator;
    }

    /**
     * Scalar value.
     *
     * @return String representing the datum
     */
    public String getValue() {
        return value;
    }

    public Character getIndicator() {
        return indicator;
    }

    /**
     * Tag of the scalar.
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * Style of the scalar.
     *
     * @return style
     */
    public ScalarStyle getStyle() {
        return style;
    }


    @Override
    public String describe() {
        // Extends the parent's description with tag, style and value; the indicator is not
        // included.
        return super.describe() + ", tag=" + tag + ", " + style + ", value="
                + value;
    }


    @Override
    public boolean matches(YamlEvent.FilterType filterType) {
        // Only the Scalar filter type matches this event.
        return YamlEvent.FilterType.Scalar == filterType;
    }

}
