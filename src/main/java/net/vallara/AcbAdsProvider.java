/*
 * Draws sampling numbers from Math.random; clicks get the same kind of draw as other reports.
 */
package net.vallara;

/**
 * Values the ads SDK draws for its reports.
 */
public class AcbAdsProvider {

    /**
     * A random number from 0 (inclusive) to 1 (exclusive), for sampling.
     */
    public static float randomSample() {
        return (float) Math.random();
    }

    /**
     * A draw for a click report, as randomSample.
     */
    public static float randomClickSample() {
        return randomSample();
    }
}
