/*
 * Order built from a description, an app info ID and a price. The arguments are not kept, and
 * getMoney always returns 0.
 */
package com.elrivex.game.good;

public class Order {
    public Order(String desc, String appInfoID, int price) {
    }

    public int getMoney() {
        return 0;
    }
}
