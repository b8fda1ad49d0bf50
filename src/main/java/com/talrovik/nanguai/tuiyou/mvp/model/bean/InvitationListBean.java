/*
 * Only the nested, static DataBean holds fields; the outer class is an empty namespace for it.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

public class InvitationListBean {

    /**
     * A user the current user invited.
     */
    public static class DataBean {
        public String user_id;
        public String user_code;
        public String user_nickname;
        public String user_img;
        public String privilege_logo;
    }
}
