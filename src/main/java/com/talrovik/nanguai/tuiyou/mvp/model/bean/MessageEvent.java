/*
 * Plain carrier that pairs an int tag with an optional payload; the constructors set just the tag
 * or both, and obj otherwise stays null.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

public class MessageEvent {
    public int tag;//标记
    public Object obj;

    public MessageEvent() {
    }

    public MessageEvent(int tag) {
        this.tag = tag;
    }

    public MessageEvent(int tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "tag=" + tag +
                ", obj=" + (obj == null ? "null" : obj.toString()) +
                '}';
    }
}
