/*
 * Money, ids and log_num are strings, while subUserNum and userListNum are ints. The starter and
 * each member share the UserBean type.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * A group-buy (拼团): its starter, members and the places still open (subUserNum).
 */
public class PTLogBean {
    public String log_id;
    public String log_num;
    public String user_id;
    public String user_code;
    public String title;
    public String money;
    public String alertinfo;
    public int subUserNum;
    public int userListNum;
    public UserBean usetInfo;
    public List<UserBean> userList;
}
