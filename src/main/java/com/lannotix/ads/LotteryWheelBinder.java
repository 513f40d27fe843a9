/*
 * A ViewBinder that only keeps the LotteryWheelLayout passed to its constructor. It declares no
 * other members.
 */
package com.lannotix.ads;

import com.bridator.cn.lotterywheel.LotteryWheelLayout;

/**
 * 抽奖转盘视图绑定器实现
 */
public final class LotteryWheelBinder implements ViewBinder {
    private final LotteryWheelLayout wheelLayout;  // 抽奖转盘布局组件

    /**
     * 构造函数
     * @param wheelLayout 抽奖转盘布局组件
     */
    public LotteryWheelBinder(LotteryWheelLayout wheelLayout) {
        this.wheelLayout = wheelLayout;
    }
}
