package com.lannotix.ads;

/**
 * The format bitmaps are decoded in.
 */
public class DecodeFormat {
}
