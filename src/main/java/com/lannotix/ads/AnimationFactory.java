package com.lannotix.ads;

/**
 * Gives the animation a resource of type R is shown with.
 */
public interface AnimationFactory<R> {
}
