/*
 * Holds one machine record with names, prices, costs, media links and owner fields, one getter and
 * setter per field, and no checks on any value. objectFromData builds an instance by reading one
 * key from a JSON text with org.json and handing that value to Gson, which fills fields by
 * matching JSON keys to field names. The class also serves as a multi-item adapter entry whose
 * item type is always 0.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBean implements MultiItemEntity {


    /**
     * machine_id : 3
     * group_id : 1
     * machine_name : 测试15
     * machine_logo :
     * machine_number : test001
     * machine_mp3 :
     * machine_order : 1
     * machine_detail_img :
     * machine_price : 2
     * machine_alias : 测试设备
     * machine_live_url1 :
     * machine_live_url2 : null
     * machine_type :
     * machine_entry_cost : 1
     * machine_push_get : 0
     * machine_push_lose : 0
     * lrsj :
     * lrzh :
     * zt :
     * bz :
     * gxsj :
     * user_id : 0
     * machine_user_time :
     * machine_user_info :
     * user_price : 2
     * machine_types : 1
     * machine_position : 2
     * machine_group_num : 1
     * machine_watch_time : null
     * machine_prize_time : null
     * machine_bonus_times : null
     * machine_bonus_user_id : null
     */

    private int machine_type_cost;
    /**
     * machine_id, group_id and user_id are strings even where the sample above shows numbers.
     * Gson's default string handling accepts a JSON number for a String field, so 3 arrives as
     * "3".
     */
    private String machine_id;
    private String group_id;
    private String machine_name;
    private String machine_logo;
    private String machine_number;
    private String machine_mp3;
    private int machine_order;
    private String machine_detail_img;
    private int machine_price;
    private String machine_alias;
    private String machine_live_url1;
    /**
     * Typed Object, so Gson maps whatever arrives by its JSON shape: a number becomes a Double, a
     * string a String, an object a map and null stays null. Readers must check the runtime type
     * before casting.
     */
    private Object machine_live_url2;
    private String machine_type;
    private int machine_entry_cost;
    private int machine_push_get;
    private int machine_push_lose;
    private String lrsj;
    private String lrzh;
    private String zt;
    private String bz;
    private String gxsj;
    private String user_id;
    private String machine_user_time;
    private String machine_user_info;
    private int user_price;
    private int machine_types;
    private int machine_position;
    private int machine_group_num;
    /**
     * These four fields use the same Object typing as machine_live_url2, with the same need to
     * check the type before casting.
     */
    private Object machine_watch_time;
    private Object machine_prize_time;
    private Object machine_bonus_times;
    private Object machine_bonus_user_id;
    /**
     * collection_id is not in the sample above and stays null when the parsed JSON has no such
     * key.
     */
    private String collection_id;

    public String getCollection_id() {
        return collection_id;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }

    /**
     * Returns null when str is not valid JSON or the key is missing, since both raise
     * JSONException, which is caught below. For example, str {"data":{"machine_id":"3"}} with key
     * "data": getString yields the inner object's JSON text, and Gson parses it into a bean with
     * machine_id "3" and every other field at its default.
     */
    public static DataBean objectFromData(String str,String key){
        try{
            JSONObject jsonObject=new JSONObject(str);

            // Gson failures, such as text where an int field is expected, raise
            // JsonSyntaxException. That exception is unchecked and not caught here, so it reaches
            // the caller instead of becoming a null return.
            return new Gson().fromJson(jsonObject.getString(key),DataBean.class);

        }catch (JSONException e){
            // Only the stack trace is printed, so the caller learns of the failure solely through
            // the null returned below.
            e.printStackTrace();
        }

        return null;
    }

    public int getMachine_type_cost() {
        return machine_type_cost;
    }

    public void setMachine_type_cost(int machine_type_cost) {
        this.machine_type_cost = machine_type_cost;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public String getMachine_logo() {
        return machine_logo;
    }

    public void setMachine_logo(String machine_logo) {
        this.machine_logo = machine_logo;
    }

    public String getMachine_number() {
        return machine_number;
    }

    public void setMachine_number(String machine_number) {
        this.machine_number = machine_number;
    }

    public String getMachine_mp3() {
        return machine_mp3;
    }

    public void setMachine_mp3(String machine_mp3) {
        this.machine_mp3 = machine_mp3;
    }

    public int getMachine_order() {
        return machine_order;
    }

    public void setMachine_order(int machine_order) {
        this.machine_order = machine_order;
    }

    public String getMachine_detail_img() {
        return machine_detail_img;
    }

    public void setMachine_detail_img(String machine_detail_img) {
        this.machine_detail_img = machine_detail_img;
    }

    public int getMachine_price() {
        return machine_price;
    }

    public void setMachine_price(int machine_price) {
        this.machine_price = machine_price;
    }

    public String getMachine_alias() {
        return machine_alias;
    }

    public void setMachine_alias(String machine_alias) {
        this.machine_alias = machine_alias;
    }

    public String getMachine_live_url1() {
        return machine_live_url1;
    }

    public void setMachine_live_url1(String machine_live_url1) {
        this.machine_live_url1 = machine_live_url1;
    }

    public Object getMachine_live_url2() {
        return machine_live_url2;
    }

    public void setMachine_live_url2(Object machine_live_url2) {
        this.machine_live_url2 = machine_live_url2;
    }

    public String getMachine_type() {
        return machine_type;
    }

    public void setMachine_type(String machine_type) {
        this.machine_type = machine_type;
    }

    public int getMachine_entry_cost() {
        return machine_entry_cost;
    }

    public void setMachine_entry_cost(int machine_entry_cost) {
        this.machine_entry_cost = machine_entry_cost;
    }

    public int getMachine_push_get() {
        return machine_push_get;
    }

    public void setMachine_push_get(int machine_push_get) {
        this.machine_push_get = machine_push_get;
    }

    public int getMachine_push_lose() {
        return machine_push_lose;
    }

    public void setMachine_push_lose(int machine_push_lose) {
        this.machine_push_lose = machine_push_lose;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getLrzh() {
        return lrzh;
    }

    public void setLrzh(String lrzh) {
        this.lrzh = lrzh;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMachine_user_time() {
        return machine_user_time;
    }

    public void setMachine_user_time(String machine_user_time) {
        this.machine_user_time = machine_user_time;
    }

    public String getMachine_user_info() {
        return machine_user_info;
    }

    public void setMachine_user_info(String machine_user_info) {
        this.machine_user_info = machine_user_info;
    }

    public int getUser_price() {
        return user_price;
    }

    public void setUser_price(int user_price) {
        this.user_price = user_price;
    }

    public int getMachine_types() {
        return machine_types;
    }

    public void setMachine_types(int machine_types) {
        this.machine_types = machine_types;
    }

    public int getMachine_position() {
        return machine_position;
    }

    public void setMachine_position(int machine_position) {
        this.machine_position = machine_position;
    }

    public int getMachine_group_num() {
        return machine_group_num;
    }

    public void setMachine_group_num(int machine_group_num) {
        this.machine_group_num = machine_group_num;
    }

    public Object getMachine_watch_time() {
        return machine_watch_time;
    }

    public void setMachine_watch_time(Object machine_watch_time) {
        this.machine_watch_time = machine_watch_time;
    }

    public Object getMachine_prize_time() {
        return machine_prize_time;
    }

    public void setMachine_prize_time(Object machine_prize_time) {
        this.machine_prize_time = machine_prize_time;
    }

    public Object getMachine_bonus_times() {
        return machine_bonus_times;
    }

    public void setMachine_bonus_times(Object machine_bonus_times) {
        this.machine_bonus_times = machine_bonus_times;
    }

    public Object getMachine_bonus_user_id() {
        return machine_bonus_user_id;
    }

    public void setMachine_bonus_user_id(Object machine_bonus_user_id) {
        this.machine_bonus_user_id = machine_bonus_user_id;
    }

    /**
     * Fixed at 0, so every machine record shares one view type in a multi-item adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
