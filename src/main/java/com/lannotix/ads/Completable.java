/*
 * Declares a one-method callback, onFinished, for implementers to supply.
 */
package com.lannotix.ads;

public interface Completable
{
	public void onFinished();
}
