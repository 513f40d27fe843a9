/*
 * The returned map is the field itself, so callers fill the common params in place.
 */
package com.lannotix.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a log sender: the params added to every log.
 */
public class LogConfig {
    public final Map<String, Object> commonParams = new HashMap<>();

    public Map<String, Object> getCommonParams() {
        return commonParams;
    }
}
