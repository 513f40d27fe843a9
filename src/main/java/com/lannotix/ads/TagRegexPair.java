/*
 * Immutable pairing of a NodeTag with a compiled regular expression.
 */
package com.lannotix.ads;

import java.util.regex.Pattern;

public final class TagRegexPair {
    public final NodeTag tag;
    public final Pattern pattern;

    public TagRegexPair(NodeTag tag, Pattern pattern) {
        this.tag = tag;
        this.pattern = pattern;
    }

    public NodeTag getTag() {
        return tag;
    }

    public Pattern getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        // Debug text that shows both parts through their own toString output.
        return "Tuple tag=" + tag + " regexp=" + pattern;
    }
}
