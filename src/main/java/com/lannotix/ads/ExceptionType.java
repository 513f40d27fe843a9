/*
 * Lists crash kinds; each constant carries the type name that getTypeName returns.
 */
package com.lannotix.ads;

/**
 * Kind of a reported crash.
 */
public enum ExceptionType {
    JAVA("java");

    private final String typeName;

    ExceptionType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
