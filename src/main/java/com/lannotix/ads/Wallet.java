/*
 * A shared Wallet instance, reached through the nested holder class, that holds an Income amount
 * starting at "0", an elapsed value starting at 0 and a count starting at 5. Plain getters and
 * setters sit alongside updaters that replace the amount with the result of Income arithmetic or
 * shift the numeric fields by fixed steps. None of the updaters take a lock, so callers on
 * different threads must coordinate themselves.
 */
package com.lannotix.ads;

public class Wallet {
    public Income amount = new Income("0");
    public long elapsed = 0;
    public int count = 5;

    public static class InstanceHolder {
        public static Wallet instance = new Wallet();
        
        public static Wallet getInstance() {
            return instance;
        }
    }
    
    public static Wallet getInstance() {
        return InstanceHolder.getInstance();
    }

    public Wallet() {
    }

    public void setAmount(Income amount) {
        this.amount = amount;
    }

    public Income getAmount() {
        return amount;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void decrementCount() {
        // There is no lower bound, so the count can go below zero.
        count--;
    }

    public void addAmount(Income amount) {
        this.amount = this.amount.add(amount);
    }

    public void subtractAmount(Income amount) {
        this.amount = this.amount.subtract(amount);
    }

    public void addScaledAmount(Income amount) {
        // Adds twice the given amount; for example, an input of 3 raises the amount by 6.
        this.amount = this.amount.add(amount.multiply(new Income(2)));
    }

    public void reduceElapsed(long milliseconds) {
        // There is no floor, so elapsed becomes negative if more is subtracted than it holds.
        elapsed -= milliseconds;
    }

    public void incrementCount() {
        count++;
    }
}
