/*
 * Immutable: all three fields are final and set once in the constructor, so no receiver can change
 * the message that other receivers see.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * EventBus message to the machine page at index: a new group, or groupId "true" to reload.
 */
public class GameMsgEvent {
    public final int index;
    public final String groupId;
    public final String groupType;

    public GameMsgEvent(int index, String groupId, String groupType) {
        this.index = index;
        this.groupId = groupId;
        this.groupType = groupType;
    }
}
