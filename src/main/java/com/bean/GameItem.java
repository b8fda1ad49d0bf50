/*
 * Models a game-list response for a single machine: a status code, an info text and a nested
 * DataBean of machine and user fields, all mapped by Gson from JSON. Both objectFromData helpers
 * take a whole JSON string plus a key, pull the value under that key and let Gson build the
 * object, so the caller chooses which key holds the payload. After parsing, isOK compares the code
 * against SUCCESS, and DataBean's getters expose the fields as Gson set them. Numeric fields fall
 * back to 0 and the rest to null when the JSON omits them.
 */
package com.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc  : 游戏列表 - 单个游戏
 */
public class GameItem implements Serializable {


    /**
     * code : 200
     * info : success
     */


    private String code;
    /**
     * Public as well as reachable through getData; Gson fills it from the data key, and it stays
     * null when that key is missing.
     */
    public DataBean data;
    private String info;

    /**
     * Compared as strings; Gson reads a JSON number into the String code field as its text, so
     * both 200 and "200" match, while 200.0 would not.
     */
    public static final String SUCCESS = "200";
    /**
     * A second status value kept beside SUCCESS; isOK does not accept it.
     */
    public static final String EXISTENCE = "600";

    /**
     * Parses str as a JSON object, reads the value stored under key as a string and hands that
     * text to Gson. A malformed str or a missing key raises JSONException, which is logged and
     * turns into a null return, so callers must check for null; Gson's own parse errors are not
     * caught here and reach the caller.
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
     * True only when code equals "200" exactly; a null code, "600" or any other value gives false.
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Gson-mapped machine and user record carried inside GameItem; every field name must match its
     * JSON key exactly, since plain new Gson() applies no naming policy.
     */
    public static class DataBean implements Serializable {
        /**
         * machine_id : 23
         * group_id : 1
         * machine_entry_cost : 160
         * machine_position : o097.福建
         * machine_push_get : 0
         * machine_push_lose : 0
         * machine_name : 【明日之战】雕像可选
         * machine_prize_time : null
         * machine_bonus_times : null
         * machine_bonus_user_id : null
         * machine_price : 120
         * machine_order : 0
         * lrsj : 2018-01-11 11:04
         * zt : y
         * bz :
         * gxsj : 2018-06-08 19:58
         * machine_group_num : 雕像-2
         * machine_type : 127.0.0.1
         * machine_live_url2 : null
         * machine_number : 23
         * machine_alias : o097
         * machine_types : 1
         * userStatus : y
         */

        private String machine_id;
        private String group_id;
        /**
         * Primitive int fields such as this one stay 0 when the JSON omits them, so a 0 cannot be
         * told apart from a missing value.
         */
        private int machine_entry_cost;
        private String machine_position;
        private int machine_push_get;
        private int machine_push_lose;
        private String machine_name;
        private String machine_mp3;
        /**
         * Typed as Object, so Gson stores whatever JSON value arrives: null stays null, a number
         * becomes a Double, a string stays a String and an object becomes a map.
         */
        private Object machine_prize_time;
        private Object machine_bonus_times;

        private Object machine_bonus_user_id;
        /**
         * machine_price and machine_order are ints too, so a fractional JSON value such as 1.5
         * fails the whole Gson parse rather than being rounded.
         */
        private int machine_price;
        private int machine_order;
        private String lrsj;
        private String lrzh;
        private String zt;
        private String bz;
        private String gxsj;
        private String machine_group_num;
        private String machine_type;
        private String machine_live_url1;
        /**
         * Also an Object, mapped the same way as machine_prize_time, while machine_live_url1 is a
         * plain String.
         */
        private Object machine_live_url2;
        private String machine_logo;
        private String machine_number;
        private String machine_detail_img;
        private String machine_alias;
        private int machine_types;
        private String userStatus;
        private String user_id;
        private String kf_url;
        private String user_code;
        /**
         * The only long field here, so values beyond the int range are kept whole; it defaults to
         * 0 when absent.
         */
        private long user_cost;
        private String user_is_music;
        private String machine_flip;
        private String seeTime;
        private String user_over_time;
        /**
         * The capital U means Gson fills this field only from a JSON key spelled User_music; a key
         * user_music leaves it null, even though the accessors are named getUser_music and
         * setUser_music.
         */
        private String User_music;
        /**
         * Read as an int, unlike the string flags such as user_is_music; a missing key leaves it
         * 0.
         */
        private int user_is_chat;
        private String gameOverInfo;

        public String getGameOverInfo() {
            return gameOverInfo;
        }

        public void setGameOverInfo(String gameOverInfo) {
            this.gameOverInfo = gameOverInfo;
        }

        public int getUser_is_chat() {
            return user_is_chat;
        }

        public void setUser_is_chat(int user_is_chat) {
            this.user_is_chat = user_is_chat;
        }

        public String getMachine_type_cost() {
            return machine_type_cost;
        }

        public void setMachine_type_cost(String machine_type_cost) {
            this.machine_type_cost = machine_type_cost;
        }

        /**
         * Declared between accessors but mapped by Gson like every other field; it, seat and
         * countDown stay null until the JSON or a setter fills them.
         */
        private String machine_type_cost;

        public String getSeat() {
            return seat;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        private String seat;
        private String countDown;

        public String getCountDown() {
            return countDown;
        }

        public void setCountDown(String countDown) {
            this.countDown = countDown;
        }

        public String getMachine_flip() {
            return machine_flip;
        }

        public void setMachine_flip(String machine_flip) {
            this.machine_flip = machine_flip;
        }

        public String getUser_over_time() {
            return user_over_time;
        }

        public void setUser_over_time(String user_over_time) {
            this.user_over_time = user_over_time;
        }

        public String getSeeTime() {
            return seeTime;
        }

        public void setSeeTime(String seeTime) {
            this.seeTime = seeTime;
        }

        public String getUser_music() {
            return User_music;
        }

        public void setUser_music(String user_music) {
            // Writes the capitalised User_music field, the same one Gson fills from the User_music
            // key.
            User_music = user_music;
        }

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

        public long getUser_cost() {
            return user_cost;
        }

        public void setUser_cost(long user_cost) {
            this.user_cost = user_cost;
        }

        public String getUser_is_music() {
            return user_is_music;
        }

        public void setUser_is_music(String user_is_music) {
            this.user_is_music = user_is_music;
        }

        /**
         * Same steps as GameItem.objectFromData, but builds only the inner record, for input where
         * the record itself sits under key. A JSONException gives null after logging.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), DataBean.class);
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
         * Returns the raw Gson value, so callers must check its runtime type before treating it as
         * text.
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

        public String getMachine_position() {
            return machine_position;
        }

        public void setMachine_position(String machine_position) {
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

        /**
         * Like the other Object getters, this hands back null, a Double, a String or a map
         * depending on the JSON.
         */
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
