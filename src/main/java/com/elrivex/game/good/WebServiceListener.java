/*
 * Abstract callback that is generic in the response type. Subclasses implement onResponse, which
 * takes an int return code and a value of type T.
 */
package com.elrivex.game.good;

public abstract class WebServiceListener<T>{

	public abstract void onResponse(int returnCode,T returnType);

}
