/*
 * getUserName always returns an empty string and never null.
 */
package com.elrivex.game.good;

public class User {
    public String getUserName() {
        return "";
    }
}
