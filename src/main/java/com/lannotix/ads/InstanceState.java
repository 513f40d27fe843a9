/*
 * Holds a rate and a save time in fields that a JSON serializer can write and read back.
 */
package com.lannotix.ads;

import java.math.BigDecimal;

/**
 * What the mine screen saves when it stops: its income per second and when it was saved, so
 * OfflineRevenueDialog can pay for the time away. The rate is kept as text for the JSON file.
 */
public class InstanceState {
    public String incomeRate;
    public long saveTime;

    public InstanceState(BigDecimal incomeRate, long saveTime) {
        // Plain text keeps the rate without an exponent, and a null rate stays null.
        this.incomeRate = incomeRate == null ? null : incomeRate.toPlainString();
        this.saveTime = saveTime;
    }

    public Income getIncomeRate() {
        // Null is returned when no rate was saved.
        return incomeRate == null ? null : new Income(incomeRate);
    }

    public long getSaveTime() {
        return saveTime;
    }
}
