/*
 * replyTotalCount is the server's total, which can exceed the size of the single page in
 * replyList.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A comment and one page of its replies.
 */
public class PostCommentDetailsBean {
    public PostCommentBean commentMap;
    public List<PostReplyBean> replyList;
    public int replyTotalCount;
}
