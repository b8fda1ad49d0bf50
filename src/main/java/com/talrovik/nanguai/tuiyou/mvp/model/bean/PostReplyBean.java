/*
 * Holds one reply's values as public fields with no getters; Serializable works because every
 * field is an int or a String.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.io.Serializable;

/**
 * A reply to a comment. Serializable so PostCommentBean can write it into a Parcel.
 */
public class PostReplyBean implements Serializable {
    public int reply_id;
    public int comment_id;
    public String user_id;
    public String user_nickname;
    public String user_img;
    public String reply_content;
    public String lrsj;
    public int is_expiration;
    public String privilege_logo;
}
