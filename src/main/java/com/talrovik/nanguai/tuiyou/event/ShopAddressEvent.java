/*
 * Carries only the chosen id, as a public field that subscribers read directly.
 */
package com.talrovik.nanguai.tuiyou.event;

/**
 * EventBus message when an address is chosen for an exchange.
 */
public class ShopAddressEvent {
    public String address_id;

    public ShopAddressEvent(String address_id) {
        this.address_id = address_id;
    }
}
