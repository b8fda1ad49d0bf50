/*
 * Rows of two record lists, kept as public fields named after the server's JSON keys. The nested
 * RoomRecordBean is static, so it is parsed and used without any outer row, and it shares none of
 * the outer row's data.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

/**
 * A row of the points record; is_consume 0 = spent, otherwise earned.
 */
public class IntegralRecordBean {
    public String log_message;
    public int log_num;
    public int is_consume;
    public String lrsj;

    /**
     * A visit to a machine room: coins on entering (log_num1) and on leaving (log_num2), with the
     * screenshots taken then.
     */
    public static class RoomRecordBean {
        public String machine_name;
        public String zt;
        public String lrsj;
        public String gxsj;
        public int log_num1;
        public int log_num2;
        public String log_img_in;
        public String log_img;
    }
}
