/*
 * Holds a game response: a status code checked by isOK, an info message and a data payload typed
 * as GameItem.DataBean. objectFromData reads a JSON object, takes the string under a given key and
 * maps it with Gson into a GameItem. The nested DataBean is a property holder for machine fields
 * plus user, balance, music and customer-service fields, with its own static parser for a
 * GameItem.DataBean payload.
 */
package com.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Serializable {


    /**
     * Null when never set, which isOK treats as not successful.
     */
    private String code;

    private String info;

    /**
     * The only code isOK accepts, compared by string equality.
     */
    public static final String SUCCESS = "200";


    public static final String EXISTENCE = "600";


    /**
     * Public as well as exposed through getData and setData, and typed as GameItem.DataBean, not
     * the nested DataBean below.
     */
    public GameItem.DataBean data;

    /**
     * Parses str as a JSON object, takes the value under key as a string and maps it with Gson
     * into a GameItem. Returns null and prints the stack trace when str is not a JSON object or
     * key is absent. A Gson JsonSyntaxException from a malformed value is unchecked and is not
     * caught here, so it reaches the caller.
     */
    public static GameItem objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), GameItem.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The constant is the receiver, so a null code returns false instead of throwing.
     */
    public boolean isOK() {
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public GameItem.DataBean getData() {
        return data;
    }

    public void setData(GameItem.DataBean data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Plain property holder; no method here checks or converts any field.
     */
    public static class DataBean {

        private String machine_id;
        private String group_id;
        private String machine_name;
        private String machine_logo;
        private String machine_number;
        private String machine_mp3;
        /**
         * Int fields stay 0 when never set, so 0 cannot be told apart from an explicit zero.
         */
        private int machine_order;
        private String machine_detail_img;
        private int machine_price;
        private String machine_alias;
        private String machine_live_url1;
        /**
         * Declared as Object, like machine_prize_time, machine_bonus_times and
         * machine_bonus_user_id, so callers must check the runtime type before casting.
         */
        private Object machine_live_url2;
        private String machine_type;
        private int machine_types;
        private int machine_position;
        private int machine_entry_cost;
        private int machine_push_get;
        private int machine_push_lose;
        private String lrsj;
        private String lrzh;
        private String zt;
        private String bz;
        private String gxsj;
        private Object machine_prize_time;
        private Object machine_bonus_times;
        private Object machine_bonus_user_id;
        private String machine_group_num;
        private String userStatus;
        private String user_id;

        //客服地址
        private String kf_url;

    /**
     * Kept as text, unlike user_cost, which is an int.
     */
    private String user_code;//用户展示id


    private int user_cost;//用户余额

    /**
     * Raw string flag; this class does no parsing or validation of it.
     */
    private String user_is_music;


        public String getKf_url() {
            return kf_url;
        }

        public void setKf_url(String kf_url) {
            this.kf_url = kf_url;
        }


        public String getUser_code() {
            return user_code;
        }

        public void setUser_code(String user_code) {
            this.user_code = user_code;
        }


        public int getUser_cost() {
            return user_cost;
        }

        public void setUser_cost(int user_cost) {
            this.user_cost = user_cost;
        }


        public String getUser_is_music() {

            return user_is_music;
        }

        public void setUser_is_music(String user_is_music) {
            this.user_is_music = user_is_music;
        }


        /**
         * Same steps as Game.objectFromData but maps the value under key into a GameItem.DataBean.
         * Returns null on JSONException, while Gson errors propagate. Being static, it needs no
         * instance.
         */
        public static GameItem.DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), GameItem.DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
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

        /**
         * Returns the stored Object as is; the caller decides its type.
         */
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

        public String getMachine_group_num() {
            return machine_group_num;
        }

        public void setMachine_group_num(String machine_group_num) {
            this.machine_group_num = machine_group_num;
        }

        public String getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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
    }
}
