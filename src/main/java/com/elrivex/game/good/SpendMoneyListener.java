/*
 * Callback for a spend: success gets a long total, and failure gets a reason string.
 */
package com.elrivex.game.good;

public interface SpendMoneyListener {
    void spendMoneySuccess(long total);
    void spendMoneyFailed(String reason);
}
