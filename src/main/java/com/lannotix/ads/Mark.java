/*
 * Immutable record of a stream position; every field is final and set only by the constructor.
 */
package com.lannotix.ads;

/**
 * Position in a YAML stream: name, index, line, column and the buffer it points into.
 */
public final class Mark {
    public final String name;
    public final int index;
    public final int line;
    public final int column;
    public final String buffer;
    public final int pointer;

    public Mark(String name, int index, int line, int column, String buffer, int pointer) {
        this.name = name;
        this.index = index;
        this.line = line;
        this.column = column;
        this.buffer = buffer;
        this.pointer = pointer;
    }
}
