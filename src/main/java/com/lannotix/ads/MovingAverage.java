package com.lannotix.ads;

public class MovingAverage {

    public final double alpha;
    public final int warmupSamples;
    public double average = -1;
    public int sampleCount;

    public MovingAverage(double alpha) {
        this.alpha = alpha;
        // Warm-up lasts ceil(1/alpha) samples, so alpha 0.25 gives 4. With alpha 0, warm-up never
        // ends.
        this.warmupSamples = (alpha == 0) ? Integer.MAX_VALUE : (int) Math.ceil(1 / alpha);
    }

    public void update(double value) {
        double oldWeight = 1 - alpha;
        if (sampleCount > warmupSamples) { // Weighted geometric average
            // Values must be positive: the log of zero or a negative number gives infinity or NaN.
            // average is -1 until the first update.
            average = Math.exp(oldWeight * Math.log(average) + alpha * Math.log(value));
        } else if (sampleCount > 0) { // Weighted geometric average while the calculation is warming up
            // Example: alpha 0.25 with one prior sample gives an old-value weight of 0.75*1/2 =
            // 0.375.
            double totalWeight = oldWeight * sampleCount / (sampleCount + 1.0);
            average = Math.exp(totalWeight * Math.log(average) + (1 - totalWeight) * Math.log(value));
        } else { // No historical data, just use the new value
            average = value;
        }
        sampleCount++;
    }

    public double getAverage() {
        return average;
    }
}
