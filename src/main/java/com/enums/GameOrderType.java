/*
 * Maps each machine operation to the number sent to the game server.
 */
package com.enums;

/**
 * Machine operations; the index, counted from 1 in declared order, is the "message" the game server
 * receives (0 is no order: the senders drop it).
 */
public enum GameOrderType {
    PUSH_COIN,
    SEARCH_COIN,
    STOP,
    MJ_PUSH_COIN,
    MJ_OPEN_FIRE,
    MJ_UPGRADE_CANNON,
    MJ_MOVE_TOP,
    MJ_MOVE_BOTTOM,
    MJ_MOVE_LEFT,
    MJ_MOVE_RIGHT,
    MJ_STOP_ORDER,
    MJ_STOP_SERVICE_AUTO,
    MJ_SELECT_ICON,
    MJ_OUT_MONEY;

    public int getIndex() {
        // PUSH_COIN is 1 and MJ_OUT_MONEY is 14. Inserting or reordering constants changes every
        // number sent, so new orders belong at the end.
        return ordinal() + 1;
    }
}
