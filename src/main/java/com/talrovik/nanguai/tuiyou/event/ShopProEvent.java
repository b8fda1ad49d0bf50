/*
 * The points left arrive as the server's text, not a number, so receivers show or parse it
 * themselves.
 */
package com.talrovik.nanguai.tuiyou.event;

/**
 * EventBus message after an exchange in the points shop: the user's points left.
 */
public class ShopProEvent {
    public String userIntegral;

    public ShopProEvent(String userIntegral) {
        this.userIntegral = userIntegral;
    }
}
