/*
 * Interface with no methods, so any class can implement it without adding code.
 */
package com.elrivex.game.good;

public interface SMSListener {
}
