/*
 * Holds one user's in-room game details as a serializable set of string fields, and turns some of
 * them into a JSON message string. Callers fill the fields through the setters, then call
 * toPostJsno with a message text to get the payload. No field is checked or converted, so prices
 * and costs stay as the text they were given.
 */
package com.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//用户进房间内游戏信息
public class GameInfo implements Serializable {

    /**
     * class_id : 1
     * product_id : 88
     * product_name : 甜甜
     * user_id : 1015
     * proPrice : 1.00
     * userCost : 0
     */

    private String class_id;
    private String product_id;
    private String product_name;
    private String user_id;
    private String user_img;
    private String user_nickname;
    private String proPrice;
    private String userCost;
    private String product_alias;
    private String user_music;
    private String user_is_music;
    private String product_mp3;
    private String dollImg;

    public String getTv_one() {
        return tv_one;
    }

    public void setTv_one(String tv_one) {
        this.tv_one = tv_one;
    }

    public String getTv_two() {
        return tv_two;
    }

    public void setTv_two(String tv_two) {
        this.tv_two = tv_two;
    }

    /**
     * Declared after their accessors but ordinary fields like the rest; both start null until set.
     */
    private String tv_one;
    private String tv_two;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getUserCost() {
        return userCost;
    }

    public void setUserCost(String userCost) {
        this.userCost = userCost;
    }

    public String getProduct_alias() {
        return product_alias;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }

    public String getUser_music() {
        return user_music;
    }

    public void setUser_music(String user_music) {
        this.user_music = user_music;
    }

    public String getUser_is_music() {
        return user_is_music;
    }

    public void setUser_is_music(String user_is_music) {
        this.user_is_music = user_is_music;
    }

    public String getProduct_mp3() {
        return product_mp3;
    }

    public void setProduct_mp3(String product_mp3) {
        this.product_mp3 = product_mp3;
    }

    public String getDollImg() {
        return dollImg;
    }

    public void setDollImg(String dollImg) {
        this.dollImg = dollImg;
    }

    /**
     * Builds a new JSONObject on each call from the current getter values and returns its compact
     * text, so later setter calls do not change strings already returned.
     */
    public String toPostJsno(String mes) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so any field still null is left
            // out of the output rather than written as null.
            jsonObject.put("user_id", getUser_id());
            jsonObject.put("proPrice", getProPrice());
            // Concatenating with an empty string turns a null mes into the text "null", so the
            // message key is always present.
            jsonObject.put("message", mes + "");
            // The username key is filled from product_alias, not from user_nickname.
            jsonObject.put("username", getProduct_alias());
            jsonObject.put("product_id", getProduct_id());
            jsonObject.put("product_name", getProduct_name());

        } catch (JSONException e) {
            // A JSONException is only logged; the keys put before the failure stay in the object
            // and are still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

}
