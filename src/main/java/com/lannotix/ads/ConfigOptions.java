/*
 * Holds the Mode enum, whose only value is AUTO, and a Style enum that pairs each constant with a
 * Character value.
 */
package com.lannotix.ads;

/**
 * Options used by BaseConfig.
 */
public final class ConfigOptions {

    public enum Mode {
        AUTO
    }

    public enum Style {
        ;

        private final Character value;

        Style(Character value) {
            this.value = value;
        }

        public Character getValue() {
            return value;
        }
    }
}
