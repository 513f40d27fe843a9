/*
 * Reports whether the implementing object is in a checked state.
 */
package com.lannotix.ads;

public interface Checkable {

    boolean isChecked();
}
