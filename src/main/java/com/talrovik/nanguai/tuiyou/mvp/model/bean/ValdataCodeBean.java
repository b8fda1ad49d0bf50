/*
 * Holds a single public code string; nothing here checks it.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

public class ValdataCodeBean {
    public String code;
}
