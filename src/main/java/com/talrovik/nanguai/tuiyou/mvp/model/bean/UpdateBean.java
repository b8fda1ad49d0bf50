/*
 * Adds one public field to BaseBean, whose payload type is left as Object.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * A refusal to enter a machine room: info is the message, brck_url an optional page to open.
 */
public class UpdateBean extends BaseBean<Object> {
    public String brck_url;
}
