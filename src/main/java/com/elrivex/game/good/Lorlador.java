/*
 * Static calls for setting the app ID and context, showing the offer list, spending and reading
 * the balance. All bodies are empty, so nothing is stored and no listener is called.
 */
package com.elrivex.game.good;

import android.content.Context;

public class Lorlador {
    // 初始化appid和context
    public static void initLorladorContext(Context context, String appId) {
    }

    // 显示推荐列表页面
    public static void showOffers() {
    }

    // 从全局消耗货币
    public static void spendMoney(int value, Context context) {
    }

    // 获取全局货币
    public static void getTotalMoney(Context context) {
    }
}
