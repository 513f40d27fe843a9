/*
 * Gathers the line-break characters StreamReader tests against: LF, NEL, LS and PS.
 */
package com.lannotix.ads;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Character sets used by StreamReader.
 */
public final class StreamChars {
    public static final Set<Character> LINE_BREAK = new HashSet<>(Arrays.asList('\n', '\u0085', '\u2028', '\u2029'));
}
