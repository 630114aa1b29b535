/*
 * Its single method receives the new balance as an int total.
 */
package com.elrivex.game.good;

// 积分余额变化回调接口
public interface PointsChangeNotify {
    void onPointBalanceChange(int total);
}
