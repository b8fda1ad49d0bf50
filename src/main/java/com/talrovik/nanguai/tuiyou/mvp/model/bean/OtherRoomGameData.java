/*
 * Holds a status reply about a room's game state as plain get/set fields, with no parsing or
 * checks of its own.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

public class OtherRoomGameData {
    private String code;

    private String info;
    /**
     * Kept as text; callers must parse it if they need a time value.
     */
    private String user_over_time;
    private String zt;
    private String machine_id;
    /**
     * Integer rather than int, so it can be null when never set, and unboxing it into an int then
     * throws NullPointerException.
     */
    private Integer user_is_chat;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUser_over_time() {
        return user_over_time;
    }

    public void setUser_over_time(String user_over_time) {
        this.user_over_time = user_over_time;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public Integer getUser_is_chat() {
        return user_is_chat;
    }

    public void setUser_is_chat(Integer user_is_chat) {
        this.user_is_chat = user_is_chat;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
