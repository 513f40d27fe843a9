/*
 * Named content of a layer; getName is the only thing every content must provide.
 */
package com.lannotix.ads;

/**
 * Content of a layer, built from a ShapeModel.
 */
public interface BaseShape {
    String getName();
}
