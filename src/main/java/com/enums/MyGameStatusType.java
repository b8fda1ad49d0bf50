/*
 * The index is the ordinal, from WAITING_GAME 0 to MJ_GAME_END_TIME_OUT_COIN 5, so reordering
 * constants changes every index stored or compared.
 */
package com.enums;

/**
 * Where the player is in a game on the open-fire screen: waiting, playing, sending an order, or
 * cashing out (by the button, by leaving, or when the time ran out).
 */
public enum MyGameStatusType {
    WAITING_GAME,
    START_GAME,
    GAME_ORDER,
    MJ_GAME_OUT_COIN,
    MJ_GAME_BACK_OUT_COIN,
    MJ_GAME_END_TIME_OUT_COIN;

    public int getIndex() {
        return ordinal();
    }
}
