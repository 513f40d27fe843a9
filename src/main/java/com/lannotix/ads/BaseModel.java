/*
 * Stores a manager id that starts at -1 and is read and replaced through a getter and a setter.
 */
package com.lannotix.ads;

/**
 * What the lift, the car and each mine share: the id of their manager, -1 while they have none.
 */
public class BaseModel {
    public int managerType = -1;

    public int getManagerType() {
        return managerType;
    }

    public void setManagerType(int managerType) {
        this.managerType = managerType;
    }
}
