/*
 * Returned inside a BaseBean by both PostHomeModel feeds. Header fields that a page does not carry
 * stay null, so later pages need only postList.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A page of posts; on the first page the headers of the list: announcements and recommended
 * circles (home), the circle (circle list) or the user (user page).
 */
public class PostListBean {
    public List<PostBean> postList;
    public List<AnnouncementBean> announcementList;
    public List<CircleTypeBean.ListBean> circleList;
    public CircleTypeBean.ListBean circleMap;
    public UserBean userMap;
}
