/*
 * One class serves all notice kinds, so fields a kind lacks keep Java's defaults: null strings and
 * 0 ints, such as post_id on a system notice.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * A message of the news list: system notices (zt 2 = unread, 0 = read) open url, like and
 * comment notices open the post.
 */
public class NoticeBean {
    public String notice_id;
    public String notice_title;
    public String notice_content;
    public String url;
    public int zt;
    public int post_id;
    public int comment_id;
    public String user_img;
    public String user_nickname;
    public String lrsj;
    public int is_expiration;
    public String privilege_logo;
}
