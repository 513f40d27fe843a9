package com.lannotix.ads;

/**
 * A single scalar value.
 */
public final class ScalarToken extends BaseEvent {
    public final String value;
    public final boolean plain;
    public final char style;

    public ScalarToken(final String value, final Mark startMark, final Mark endMark, final boolean plain) {
        this(value, plain, startMark, endMark, '\u0000');
    }

    public ScalarToken(final String value, final boolean plain, final Mark startMark, final Mark endMark,
                       final char style) {
        super(startMark, endMark);
        this.value = value;
        this.plain = plain;
        this.style = style;
    }

    @Override public AnchorKind getKind() {
        return AnchorKind.Scalar;
    }

    public char getStyle() {
        return this.style;
    }

    public String getValue() {
        return value;
    }

    public boolean isPlain() {
        return plain;
    }

    @Override public String getArguments() {
        return "value=" + value + ", plain=" + plain + ", style=" + style;
    }
}
