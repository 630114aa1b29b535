/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package com.elrivex.game.good;

public interface UpdatePointsNotifier {

}
