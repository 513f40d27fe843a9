/*
 * Declares only two kinds, anchor and scalar, with lowercase constant names.
 */
package com.lannotix.ads;

/**
 * Kind of a ModelNode.
 */
public enum NodeId {
    anchor, scalar
}
