package com.lannotix.ads;

import okio.Timeout;

/**
 * The timeout of a ByteSource.
 */
public class SourceTimeout extends Timeout {
}
