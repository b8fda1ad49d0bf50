/*
 * Models a product list response: code, info and a data object holding an integral rule text, the
 * user's integral as a String and a list of ProItemBean products. ProDataBean is an inner class,
 * so it needs a ProListBean instance to be created, while ProItemBean is static and can be built
 * alone. Unset fields read null, or 0 for ints.
 */
package com.talrovik.nanguai.tuiyou.baen;

import java.util.List;

public class ProListBean {

    private String code;
    private ProDataBean data;
    private String info;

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

    public ProDataBean getData() {
        return data;
    }

    public void setData(ProDataBean data) {
        this.data = data;
    }

    public class ProDataBean {
        private String integral_rule;
        private List<ProItemBean> proList;
        /**
         * A String here, while ProDetailBean.ProDetailMap keeps the same name as an int, so values
         * crossing between them need conversion.
         */
        private String user_integral;

        public List<ProItemBean> getProList() {
            return proList;
        }

        public void setProList(List<ProItemBean> proList) {
            this.proList = proList;
        }

        public String getIntegral_rule() {
            return integral_rule;
        }

        public void setIntegral_rule(String integral_rule) {
            this.integral_rule = integral_rule;
        }

        public String getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(String user_integral) {
            this.user_integral = user_integral;
        }
    }

    /**
     * One product entry with the same fields and types as ProDetailBean.ProMap plus bz; pro_price
     * is a long, so it can exceed the int range.
     */
    public static class ProItemBean {

        private String pro_id;
        private int pro_type;
        private String pro_name;
        private String pro_logo;
        private String pro_detail;
        private long pro_price;
        private int pro_get_num;
        private String lrsj;
        private int zt;
        private String bz;
        private int pro_pay_type;

        public String getPro_id() {
            return pro_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        /**
         * zt has a setter but no getter, so code here can write it but not read it back.
         */
        public void setZt(int zt) {
            this.zt = zt;
        }

        public void setPro_type(int pro_type) {
            this.pro_type = pro_type;
        }

        public int getPro_type() {
            return pro_type;
        }

        public void setPro_logo(String pro_logo) {
            this.pro_logo = pro_logo;
        }

        public String getPro_logo() {
            return pro_logo;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setPro_detail(String pro_detail) {
            this.pro_detail = pro_detail;
        }

        public String getPro_detail() {
            return pro_detail;
        }

        public void setPro_price(long pro_price) {
            this.pro_price = pro_price;
        }

        public long getPro_price() {
            return pro_price;
        }

        public void setPro_get_num(int pro_get_num) {
            this.pro_get_num = pro_get_num;
        }

        public int getPro_get_num() {
            return pro_get_num;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public String getBz() {
            return bz;
        }

        /**
         * The reverse of zt: pro_pay_type can be read but has no setter, so it stays 0 unless
         * assigned some way other than these methods.
         */
        public int getPro_pay_type() {
            return pro_pay_type;
        }
    }
}
