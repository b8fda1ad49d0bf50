/*
 * Carries ids only: circle_id is an int, the other two are strings.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * A follow change of a user or a circle, told to other screens through EventBus.
 */
public class RxBean {
    public String user_id;
    public int circle_id;
    public String follow_id;
}
