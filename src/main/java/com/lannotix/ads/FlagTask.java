/*
 * Service base whose subclasses must handle a start call and a boolean result.
 */
package com.lannotix.ads;

public abstract class FlagTask extends BaseService {

    public abstract void onStart();
    public abstract void onResult(boolean isPositive);
}
