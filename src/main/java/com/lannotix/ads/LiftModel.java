/*
 * Keeps the lift's grade, its two speeds and two amounts, load and stock, as mutable fields that
 * the game moves ore through.
 */
package com.lannotix.ads;

/**
 * The lift: it loads ore on the floors up to its capacity, which grows with its grade, and unloads
 * it into the stock at the top, where the car takes it.
 */
public class LiftModel extends BaseModel {
    /**
     * Milliseconds to travel one floor at speed 1.
     */
    public static final long TRAVEL_TIME = 1600;
    public int grade = 1;
    public float speed = 1;
    public float animationSpeed = 1;
    public Income load = Income.ZERO;
    public Income stock = Income.ZERO;

    public int getGrade() {
        return grade;
    }

    public void upgrade() {
        grade++;
    }

    public Income getCapacity() {
        // Computed from the grade on each call, so an upgrade raises it at once.
        return IncomeCalculator.computeTailCurve(grade);
    }

    public Income getLoad() {
        return load;
    }

    public void addLoad(Income amount) {
        // Nothing caps the load here; isFull reports when it has reached or passed capacity.
        load = load.add(amount);
    }

    public void clearLoad() {
        load = Income.ZERO;
    }

    public boolean isFull() {
        return load.compareTo(getCapacity()) >= 0;
    }

    public Income getStock() {
        return stock;
    }

    public void addToStock(Income amount) {
        stock = stock.add(amount);
    }

    public void takeFromStock(Income amount) {
        // Nothing here compares the amount with the stock.
        stock = stock.subtract(amount);
    }

    public long getTravelTime() {
        // Returns the constant whatever the speed is.
        return TRAVEL_TIME;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAnimationSpeed(float animationSpeed) {
        this.animationSpeed = animationSpeed;
    }
}
