/*
 * Carries the recharge page's reply as one DataBean inside BaseBean. DataBean and its two nested
 * types keep private fields with getters only, and nothing here sets them except ListBean.check,
 * which the screen flips through setCheck. The pay-way flags and is_expiration are strings, while
 * isOpen, is_day_participate and is_receive are booleans, so each must be read with its own type.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import java.util.List;

/**
 * The recharge page: packages (list), the activity packages (activityOneList), open pay ways and
 * the texts shown with them.
 */
public class RechargeBean extends BaseBean<RechargeBean.DataBean> {

    /**
     * No field has an initializer, so anything left unfilled stays null for objects and false for
     * booleans; both lists can therefore be null, not just empty.
     */
    public static class DataBean {
        private boolean isOpen;
        private String pay_info;
        private String copywriting;
        private String firstCopywriting;
        private String rechargePackTip;
        /**
         * wx_isOpen and aliPay_isOpen are strings, so checking them is a text comparison, not a
         * boolean test.
         */
        private String wx_isOpen;
        private String aliPay_isOpen;
        /**
         * The user's own record, of the same UserBean type the ranking uses.
         */
        private UserBean mapUser;
        private List<ListBean> list;
        private List<ActivityBean> activityOneList;
        private String info;
        private String info2;
        private String moreActivitiesUrl;
        private boolean is_day_participate;
        private boolean is_receive;
        /**
         * Kept as a string here, unlike the int is_expiration in PostReplyBean.
         */
        private String is_expiration;

        public boolean getIsOpen() {
            return isOpen;
        }

        public String getPay_info() {
            return pay_info;
        }

        public String getCopywriting() {
            return copywriting;
        }

        public String getFirstCopywriting() {
            return firstCopywriting;
        }

        public String getRechargePackTip() {
            return rechargePackTip;
        }

        public String getWx_isOpen() {
            return wx_isOpen;
        }

        public String getAliPay_isOpen() {
            return aliPay_isOpen;
        }

        public UserBean getMapUser() {
            return mapUser;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<ActivityBean> getActivityOneList() {
            return activityOneList;
        }

        public String getInfo() {
            return info;
        }

        public String getInfo2() {
            return info2;
        }

        public String getMoreActivitiesUrl() {
            return moreActivitiesUrl;
        }

        public boolean getIs_day_participate() {
            return is_day_participate;
        }

        public boolean getIs_receive() {
            return is_receive;
        }

        public String getIs_expiration() {
            return is_expiration;
        }

        /**
         * A recharge package; check is the choice on screen, not sent by the server.
         */
        public static class ListBean {
            /**
             * Every package field is a string, list_money included, so an amount must be parsed
             * before any arithmetic.
             */
            private String list_id;
            private String list_money;
            private String list_name;
            private String bz;
            private String isbuy;
            /**
             * Public as well as reachable through isCheck and setCheck, so both ways touch the
             * same flag; it starts false for every package.
             */
            public boolean check;

            public String getList_id() {
                return list_id;
            }

            public String getList_money() {
                return list_money;
            }

            public String getList_name() {
                return list_name;
            }

            public String getBz() {
                return bz;
            }

            public String getIsbuy() {
                return isbuy;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }

        /**
         * An activity package; isBuy when the user has bought it.
         */
        public static class ActivityBean {
            private String activity_id;
            private String activity_num;
            private String activity_label;
            /**
             * Defaults to false when not filled, and is read through getIsBuy.
             */
            private boolean isBuy;

            public String getActivity_id() {
                return activity_id;
            }

            public String getActivity_num() {
                return activity_num;
            }

            public String getActivity_label() {
                return activity_label;
            }

            public boolean getIsBuy() {
                return isBuy;
            }
        }
    }
}
