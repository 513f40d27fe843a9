package net.vallara;

/**
 * Values the ads SDK draws for its reports.
 */
public class AcbAdsProvider {

    /**
     * A random number from 0 (inclusive) to 1 (exclusive), for sampling.
     */
    public static float Con() {
        return (float) Math.random();
    }
}
