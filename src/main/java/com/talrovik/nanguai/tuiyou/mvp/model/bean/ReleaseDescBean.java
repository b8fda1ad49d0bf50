/*
 * The payload is the nested DataBean, whose two fields are public and read directly.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * Whether the user may post now (is_limit 0) and the text that tells the limit.
 */
public class ReleaseDescBean extends BaseBean<ReleaseDescBean.DataBean> {

    public static class DataBean {
        public int is_limit;
        public String copywriting;
    }
}
