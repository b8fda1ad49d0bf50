/*
 * Room orders carry fixed numbers, so declaration order doesn't change what is sent. Leaving uses
 * negative values: -1 leaves the game, -2 the room.
 */
package com.enums;

/**
 * Room orders; the index is the "state" the game server receives.
 */
public enum GameRoomOrderType {
    ENTERING_THE_ROOM(0),
    START_GAME(1),
    TIMED_REFRESH(2),
    ROOM_DUMP(3),
    OUT_GAME(-1),
    OUT_ROOM(-2);

    private final int index;

    GameRoomOrderType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
