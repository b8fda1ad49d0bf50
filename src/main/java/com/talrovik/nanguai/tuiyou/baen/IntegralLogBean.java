/*
 * Models a response holding a code, an info text and a data object whose list carries log entries.
 * A reader reaches the entries through getData().getList(). Each field is private and reached only
 * through its getter and setter, with nothing checked or converted on the way. Until a setter
 * runs, String and object fields hold null and int fields hold 0, so callers must allow for a null
 * data or list.
 */
package com.talrovik.nanguai.tuiyou.baen;

import java.util.List;

public class IntegralLogBean {
    private String code;
    private IntegralLogList data;
    private String info;


    public IntegralLogList getData() {
        return data;
    }

    public void setData(IntegralLogList data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Static nested, so it can be created without an IntegralLogBean instance; it only wraps the
     * list of entries.
     */
    public static class IntegralLogList {

        private List<IntegralLogMap> list;

        public List<IntegralLogMap> getList() {
            return list;
        }

        public void setList(List<IntegralLogMap> list) {
            this.list = list;
        }

    }

    /**
     * One log entry; static nested like the list wrapper, so it is built on its own. Identifiers
     * and text, including log_time and lrsj, are kept as Strings and not parsed, while the
     * operation, invalid, type, count and zt fields are plain ints.
     */
    public static class IntegralLogMap {

        private String log_id;
        private String user_id;
        private String log_name;
        private String log_img;
        private String log_time;
        /**
         * Primitive ints cannot be null, so an entry whose value was never set reads 0 here and
         * cannot be told apart from a real 0.
         */
        private int log_operation;
        private int log_invalid;
        private int log_type;
        private String log_content;
        private int log_num;
        private int log_used_num;
        private int zt;
        private String lrsj;

        public String getLog_name() {
            return log_name;
        }

        public void setLog_name(String log_name) {
            this.log_name = log_name;
        }

        public String getLog_img() {
            return log_img;
        }

        public void setLog_img(String log_img) {
            this.log_img = log_img;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return this.user_id;
        }

        public void setLog_operation(int log_operation) {
            this.log_operation = log_operation;
        }

        public int getLog_operation() {
            return this.log_operation;
        }

        public void setLog_invalid(int log_invalid) {
            this.log_invalid = log_invalid;
        }

        public int getLog_invalid() {
            return this.log_invalid;
        }

        public void setLog_type(int log_type) {
            this.log_type = log_type;
        }

        public int getLog_type() {
            return this.log_type;
        }

        public void setLog_content(String log_content) {
            this.log_content = log_content;
        }

        public String getLog_content() {
            return this.log_content;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }

        public int getLog_num() {
            return this.log_num;
        }

        public void setLog_used_num(int log_used_num) {
            this.log_used_num = log_used_num;
        }

        public int getLog_used_num() {
            return this.log_used_num;
        }


        public void setZt(int zt) {
            this.zt = zt;
        }

        public int getZt() {
            return this.zt;
        }

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        public String getLog_time() {
            return log_time;
        }

        public void setLog_time(String log_time) {
            this.log_time = log_time;
        }
    }
}
