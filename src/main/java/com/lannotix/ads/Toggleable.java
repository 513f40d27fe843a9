/*
 * A contract with two methods for switching an implementation on and off.
 */
package com.lannotix.ads;

public interface Toggleable{
    void enable();
    void disable();
}
