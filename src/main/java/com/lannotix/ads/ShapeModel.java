/*
 * Lets a model create the shape drawn for a given drawable and layer.
 */
package com.lannotix.ads;

/**
 * Model that builds the content a layer draws.
 */
public interface ShapeModel {
    BaseShape createShape(AnimDrawable drawable, BaseLayer layer);
}
