package com.lannotix.ads;

import java.io.InputStream;

/**
 * Encoder for source streams.
 */
public class InputStreamEncoder implements DataEncoder<InputStream> {
}
