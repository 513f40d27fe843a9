/*
 * One-method predicate that receives an isFromSync flag and returns a boolean decision.
 */
package com.lannotix.ads;

public interface BooleanChecker {

    boolean check(boolean isFromSync);
}
