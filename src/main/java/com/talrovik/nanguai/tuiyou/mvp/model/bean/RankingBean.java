/*
 * Pairs the ranked users with the current user's own UserBean, both as public fields.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * The ranking list and the current user's own row (rank_num 0 = not ranked).
 */
public class RankingBean {
    public UserBean userMap;
    public List<UserBean> rankingList;
}
