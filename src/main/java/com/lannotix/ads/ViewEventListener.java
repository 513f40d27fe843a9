/*
 * Callback interface for a view's size changes and for updates to an Income item with an extra
 * value.
 */
package com.lannotix.ads;

public interface ViewEventListener {
    /**
     * 尺寸变化时回调。
     *
     * @param width 宽度
     * @param height 高度
     */
    void onSizeChanged(int width, int height);

    /**
     * 条目更新时回调。
     *
     * @param updatedItem 更新后的对象
     * @param value 附带的数值
     */
    void onItemUpdated(Income updatedItem, int value);
}
