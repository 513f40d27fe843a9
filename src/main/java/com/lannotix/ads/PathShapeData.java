package com.lannotix.ads;

/**
 * The data of a shape's path.
 */
public class PathShapeData {
}
