/*
 * Holds no state, and its one method never returns normally.
 */
package com.lannotix.ads;

public class LabelProvider {

    /**
     * 当前实现不返回标签，调用时直接抛出 NullPointerException
     */
    public String getLabel() {
        throw null;
    }
}
