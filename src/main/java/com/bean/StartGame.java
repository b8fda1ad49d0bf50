/*
 * Plain holder for start-game fields read and written only through accessors; every field is a
 * String and stays null until set.
 */
package com.bean;

public class StartGame {
    /**
     * sign and roomGeam carry no format rules here; any text, including empty, is stored as given.
     */
    private String sign;
    private String roomGeam;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoomGeam() {
        return roomGeam;
    }

    public void setRoomGeam(String roomGeam) {
        this.roomGeam = roomGeam;
    }

    /**
     * Declared mid-class next to their accessors, like updateTime and the user fields below; field
     * order has no effect on behaviour.
     */
    private String grade_icon;
    private String product_id;

    public String getGrade_icon() {
        return grade_icon;
    }

    public void setGrade_icon(String grade_icon) {
        this.grade_icon = grade_icon;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    private String updateTime;

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_img;
    private String user_nickname;
    private String user_id;

}
