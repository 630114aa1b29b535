/*
 * Callback for a balance query: success gets a reason and a long total, and failure gets only a
 * reason.
 */
package com.elrivex.game.good;

public interface GetTotalMoneyListener {
    void getTotalMoneySuccessed(String reason, long total);
    void getTotalMoneyFailed(String reason);
}
