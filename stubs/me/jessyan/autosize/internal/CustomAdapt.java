package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's per-screen adaptation interface (the library isn't served): a
 * screen tells the size it is designed for.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
