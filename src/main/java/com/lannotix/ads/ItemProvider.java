/*
 * Supplies a BaseNode on demand through its single provide method.
 */
package com.lannotix.ads;

public interface ItemProvider {
    BaseNode provide();
}
