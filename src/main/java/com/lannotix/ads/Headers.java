/*
 * Accumulates header fields as a flat list, parsing raw lines into name and value pairs.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP header fields.
 */
public final class Headers {

    public static final class Builder {
        /**
         * Names and values alternate: even indexes hold names, each followed at the next odd index
         * by its value.
         */
        public final List<String> namesAndValues = new ArrayList<>();

        /**
         * Adds a "name: value" line; a line without ':' is added with an empty name.
         */
        public Builder addLine(String line) {
            int index = line.indexOf(':');
            if (index == -1) {
                return add("", line);
            }
            // Splits at the first colon only: "Host: a:80" gives name "Host" and value "a:80" once
            // add trims it.
            return add(line.substring(0, index).trim(), line.substring(index + 1));
        }

        public Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }
    }
}
