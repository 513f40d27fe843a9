/*
 * Declares a single operation that maps one string to another.
 */
package com.lannotix.cn;

public interface StringTransform {

    String transform(String s);
}
