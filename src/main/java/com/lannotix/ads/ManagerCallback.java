/*
 * Receives the new manager type of the lift, of the mine at an index, or of the car.
 */
package com.lannotix.ads;

/**
 * Told when the manager of the lift, a mine or the car changes; -1 means none.
 */
public interface ManagerCallback {
    void onLiftManagerChanged(int managerType);

    void onMineManagerChanged(int index, int managerType);

    void onCarManagerChanged(int managerType);
}
