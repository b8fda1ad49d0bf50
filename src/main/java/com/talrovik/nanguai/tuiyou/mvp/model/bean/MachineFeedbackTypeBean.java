/*
 * Describes one selectable feedback option that Gson parses from JSON. objectFromData reads the
 * value under a key with org.json and returns null on a JSONException. getItemType always returns
 * 0, so in a multi-type adapter every option shares one view type.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MachineFeedbackTypeBean implements MultiItemEntity {

    /**
     * Gson leaves option_id and sort at 0 when their keys are missing.
     */
    private int option_id;
    private String option_text;
    private int sort;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a string stays a String, a
     * number becomes a Double and an object becomes a map. Callers must check the type before
     * casting.
     */
    private Object lrsj;
    private Object lrzh;
    private Object zt;
    private Object bz;
    private Object gxsj;


    public static MachineFeedbackTypeBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();

            return gson.fromJson(jsonObject.getString(key), MachineFeedbackTypeBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getOption_id() {
        return option_id;
    }

    public void setOption_id(int option_id) {
        this.option_id = option_id;
    }

    public String getOption_text() {
        return option_text;
    }

    public void setOption_text(String option_text) {
        this.option_text = option_text;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Object getLrsj() {
        return lrsj;
    }

    public void setLrsj(Object lrsj) {
        this.lrsj = lrsj;
    }

    public Object getLrzh() {
        return lrzh;
    }

    public void setLrzh(Object lrzh) {
        this.lrzh = lrzh;
    }

    public Object getZt() {
        return zt;
    }

    public void setZt(Object zt) {
        this.zt = zt;
    }

    public Object getBz() {
        return bz;
    }

    public void setBz(Object bz) {
        this.bz = bz;
    }

    public Object getGxsj() {
        return gxsj;
    }

    public void setGxsj(Object gxsj) {
        this.gxsj = gxsj;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
