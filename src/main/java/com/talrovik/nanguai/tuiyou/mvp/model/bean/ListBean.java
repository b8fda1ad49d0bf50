/*
 * noticeNum is a primitive int, so a response without it reads as 0.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A page of a list; noticeNum is the count of unread notices where the server sends it.
 */
public class ListBean<T> {
    public List<T> list;
    public int noticeNum;
}
