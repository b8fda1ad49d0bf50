/*
 * The index is the ordinal, START 0 and RESERVE 1, so the constants must keep this order.
 */
package com.enums;

/**
 * Whether a machine can be started or only reserved; the index is the is_gameUser value the room
 * data carries ("1": someone is playing, so the machine can only be reserved).
 */
public enum GameStatusTypeEnum {
    START,
    RESERVE;

    public int getIndex() {
        return ordinal();
    }
}
