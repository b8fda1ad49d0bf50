/*
 * Wraps one UserBean with four String values and exposes isVipDay only as a boolean.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import android.text.TextUtils;

/**
 * 用于个人界面数据传递
 */

public class UserPersonal {

    String edition;
    String is_entertainment;
    UserBean userMap;
    /**
     * No setter exists, so within this class the value is only read.
     */
    String isVipDay;

    public boolean getIsVipDay() {
        // True only for the exact text "1"; null, "0" or " 1" give false, because TextUtils.equals
        // accepts null on either side.
        return TextUtils.equals("1", isVipDay);
    }

    String tuanImg;
    public String getTuanImg() {
        return tuanImg;
    }

    public void setTuanImg(String tuanImg) {
        this.tuanImg = tuanImg;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getIs_entertainment() {
        return is_entertainment;
    }

    public void setIs_entertainment(String is_entertainment) {
        this.is_entertainment = is_entertainment;
    }

    public UserBean getUserMap() {
        return userMap;
    }

    public void setUserMap(UserBean userMap) {
        this.userMap = userMap;
    }
}
