package com.lannotix.ads;

/**
 * A request prepared to run.
 */
public interface Call {
}
