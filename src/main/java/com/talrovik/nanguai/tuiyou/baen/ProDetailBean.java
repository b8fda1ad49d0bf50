/*
 * Models a product detail response: code, info and a data object pairing the user's integral as an
 * int with a ProMap describing one product. ProOrder is a second response shape of the same
 * code/info/data form whose data holds an order id and the user's integral as a String. Every
 * nested class here is an inner class, so building one needs an enclosing instance, such as
 * outer.new ProMap(), and a ProOrderDetails needs a ProOrder.
 */
package com.talrovik.nanguai.tuiyou.baen;

public class ProDetailBean {
    private String code;
    private ProDetailMap data;
    private String info;

    public ProDetailMap getData() {
        return data;
    }

    public void setData(ProDetailMap data) {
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
     * Has the same code, info and data accessors as the outer class, but its data type is
     * ProOrderDetails.
     */
    public class ProOrder {
        private String code;
        private ProOrderDetails data;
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

        public ProOrderDetails getData() {
            return data;
        }

        public void setData(ProOrderDetails data) {
            this.data = data;
        }

        public class ProOrderDetails {
            private String order_id;
            /**
             * Held as a String here, whereas ProDetailMap keeps user_integral as an int, so code
             * moving the value between them has to convert it.
             */
            private String userIntegral;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getUserIntegral() {
                return userIntegral;
            }

            public void setUserIntegral(String userIntegral) {
                this.userIntegral = userIntegral;
            }
        }
    }

    public class ProDetailMap {

        /**
         * An int, so a missing value reads 0 rather than null.
         */
        private int user_integral;
        private ProMap proMap;

        public int getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(int user_integral) {
            this.user_integral = user_integral;
        }

        public ProMap getProMap() {
            return proMap;
        }

        public void setProMap(ProMap proMap) {
            this.proMap = proMap;
        }
    }

    /**
     * Fields of one product, matching ProListBean.ProItemBean minus bz; like the other inner
     * classes, each instance keeps a reference to its enclosing ProDetailBean.
     */
    public class ProMap {

        private String pro_id;
        private int pro_type;
        private String pro_name;
        private String pro_logo;
        private String pro_detail;
        /**
         * Price is a long, unlike the int count fields, so values beyond the int range fit; lrsj
         * stays an unparsed String.
         */
        private long pro_price;
        private int pro_get_num;
        private String lrsj;
        private int zt;
        /**
         * Has a getter but no setter in this class, so code here can only read it, and it holds 0
         * until assigned.
         */
        private int pro_pay_type;

        public String getPro_id() {
            return pro_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public int getPro_type() {
            return pro_type;
        }

        public void setPro_type(int pro_type) {
            this.pro_type = pro_type;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public String getPro_logo() {
            return pro_logo;
        }

        public void setPro_logo(String pro_logo) {
            this.pro_logo = pro_logo;
        }

        public String getPro_detail() {
            return pro_detail;
        }

        public void setPro_detail(String pro_detail) {
            this.pro_detail = pro_detail;
        }

        public long getPro_price() {
            return pro_price;
        }

        public void setPro_price(long pro_price) {
            this.pro_price = pro_price;
        }

        public int getPro_get_num() {
            return pro_get_num;
        }

        public void setPro_get_num(int pro_get_num) {
            this.pro_get_num = pro_get_num;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
            this.zt = zt;
        }

        public int getPro_pay_type() {
            return pro_pay_type;
        }
    }
}
