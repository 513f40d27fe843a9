/*
 * Checks whether every bit of a mask is set in the flags AppContextProvider returns.
 */
package com.lannotix.ads;

@Deprecated
public class BitFlags {
    public BitFlags() {
    }

    public static boolean hasFlag(int i) {
        return (AppContextProvider.getFlags() & i) == i;
    }
}
