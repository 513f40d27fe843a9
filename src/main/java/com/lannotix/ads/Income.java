/*
 * Wraps BigDecimal so that add, subtract, multiply, divide, pow and normalize return Income; other
 * inherited methods still return plain BigDecimal.
 */
package com.lannotix.ads;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * An amount of coins or ore, of any size. The arithmetic returns Income again.
 */
public class Income extends BigDecimal {
    /**
     * Three separate zero instances; compare amounts with compareTo or compareWith, not ==.
     */
    public static final Income ZERO = new Income(0);
    public static final Income NONE = new Income(0);
    public static final Income DEFAULT = new Income(0);

    public Income(String value) {
        super(value);
    }

    public Income(int value) {
        super(value);
    }

    public Income(long value) {
        super(value);
    }

    /**
     * BigDecimal(double) keeps the exact binary value: new Income(0.1) is
     * 0.1000000000000000055511151231257827021181583404541015625.
     */
    public Income(double value) {
        super(value);
    }

    public Income(BigDecimal value) {
        super(value.unscaledValue(), value.scale());
    }

    private Income(BigInteger unscaled, int scale) {
        super(unscaled, scale);
    }

    private static Income of(BigDecimal value) {
        return new Income(value.unscaledValue(), value.scale());
    }

    @Override
    public Income add(BigDecimal augend) {
        return of(super.add(augend));
    }

    @Override
    public Income subtract(BigDecimal subtrahend) {
        return of(super.subtract(subtrahend));
    }

    @Override
    public Income multiply(BigDecimal multiplicand) {
        return of(super.multiply(multiplicand));
    }

    @Override
    public Income divide(BigDecimal divisor, int scale, int roundingMode) {
        return of(super.divide(divisor, scale, roundingMode));
    }

    @Override
    public Income pow(int n) {
        // DECIMAL64 keeps 16 significant digits: 3 to the 40th, 12157665459056928801, comes back
        // as 1.215766545905693E+19.
        return of(super.pow(n, MathContext.DECIMAL64));
    }

    /**
     * Rounded to whole units: amounts are counted in whole coins.
     */
    public Income normalize() {
        // HALF_UP rounds ties away from zero: 2.5 becomes 3, -2.5 becomes -3, 2.4 becomes 2.
        return of(setScale(0, RoundingMode.HALF_UP));
    }

    /**
     * Like compareTo: below zero when this is less than the other amount.
     */
    public int compareWith(BigDecimal other) {
        // Scale is ignored, so 2.0 and 2.00 compare as 0 even though equals reports them
        // different.
        return compareTo(other);
    }
}
