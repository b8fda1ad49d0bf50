/*
 * Returned inside a BaseBean envelope by PostDynamicDetail.loadMoreData.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A post and one page of its comments.
 */
public class PostDetailBean {
    public PostBean postMap;
    public List<PostCommentBean> commentList;
}
