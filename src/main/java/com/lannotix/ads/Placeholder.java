/*
 * An empty class with no fields, constructors or methods.
 */
package com.lannotix.ads;

public class Placeholder {
}
