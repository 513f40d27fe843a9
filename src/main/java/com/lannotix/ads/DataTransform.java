/*
 * Converts the data fetched for a URL into a string result.
 */
package com.lannotix.ads;

public interface DataTransform {
    String transform(String url, byte[] data);
}
