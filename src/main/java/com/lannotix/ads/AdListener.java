package com.lannotix.ads;

/**
 * 广告事件监听器，提供广告加载成功、点击和关闭事件
 */
public interface AdListener {

    /**
     * 广告加载完成
     */
    void onAdLoaded();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告点击
     */
    void onClick();
}
