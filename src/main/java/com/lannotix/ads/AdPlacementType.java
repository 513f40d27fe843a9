package com.lannotix.ads;

/**
 * Kind of a ModelNode.
 */
public enum AdPlacementType {
    anchor, scalar
}
