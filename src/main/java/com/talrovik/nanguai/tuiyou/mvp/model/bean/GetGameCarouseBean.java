/*
 * Models a server reply that carries a status code, a message and a data payload, and builds these
 * objects from JSON text with Gson. Each objectFromData parses the outer text with org.json, takes
 * the value under the given key as text, and passes that text to Gson for its own class. It
 * returns null when the outer parse or the key lookup fails. DataBean keeps its three list
 * payloads as raw strings, and CarouselBean and GroupBean each have their own parser, so turning
 * those strings into beans is a separate step for the caller.
 */
package com.talrovik.nanguai.tuiyou.mvp.model.bean;

import com.google.gson.Gson;
import com.talrovik.nanguai.tuiyou.view.recyclerview.MultipleType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGameCarouseBean implements MultipleType {

    /**
     * Kept as text; isOK needs it to equal SUCCESS exactly, so "200" passes but null or " 200"
     * does not.
     */
    private String code;
    private DataBean data;
    private String info;

    /**
     * Calls equals on the constant rather than on code, so a reply with no code gives false
     * instead of throwing.
     */
    public boolean isOK() {
        return SUCCESS.equals(code);
    }

    /**
     * Example: for str {"res":{"code":"200"}} and key "res", the inner object is read as text and
     * parsed into a bean whose isOK is true. A missing key or malformed str makes the JSONObject
     * constructor or getString throw JSONException, which is printed and turned into null. Errors
     * raised inside Gson itself are not caught here and reach the caller.
     */
    public static GetGameCarouseBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();

            return gson.fromJson(jsonObject.getString(key), GetGameCarouseBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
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
     * Always 0; the data and position arguments are ignored.
     */
    @Override
    public int getLayoutId(Object data, int position) {
        return 0;
    }

    public static class DataBean {
        /**
         * Raw text of the carousel list; nothing here parses it into CarouselBean objects.
         */
        private String carouselList;


        /**
         * Same lookup-then-Gson path as the outer objectFromData, with null on a JSONException.
         */
        public static DataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();

                return gson.fromJson(jsonObject.getString(key), DataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * groupList and list are likewise kept as unparsed strings.
         */
        private String groupList;
        private String list;
        private String ptName;

        public String getPtName() {
            return ptName;
        }

        public void setPtName(String ptName) {
            this.ptName = ptName;
        }

        public String getGroupList() {
            return groupList;
        }

        public void setGroupList(String groupList) {
            this.groupList = groupList;
        }

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        public String getCarouselList() {
            return carouselList;
        }

        public void setCarouselList(String carouselList) {
            this.carouselList = carouselList;
        }
    }

    /**
     * One carousel entry; its snake_case fields match JSON keys of the same spelling, and the int
     * fields stay 0 when a key is absent.
     */
    public static class CarouselBean {

        public static CarouselBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();

                return gson.fromJson(jsonObject.getString(key), CarouselBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public int getCarousel_id() {
            return carousel_id;
        }

        public void setCarousel_id(int carousel_id) {
            this.carousel_id = carousel_id;
        }

        public String getCarousel_name() {
            return carousel_name;
        }

        public void setCarousel_name(String carousel_name) {
            this.carousel_name = carousel_name;
        }

        public String getCarousel_img() {
            return carousel_img;
        }

        public void setCarousel_img(String carousel_img) {
            this.carousel_img = carousel_img;
        }

        public int getCarousel_sort() {
            return carousel_sort;
        }

        public void setCarousel_sort(int carousel_sort) {
            this.carousel_sort = carousel_sort;
        }

        public String getCarousel_position() {
            return carousel_position;
        }

        public void setCarousel_position(String carousel_position) {
            this.carousel_position = carousel_position;
        }

        public String getCarousel_way() {
            return carousel_way;
        }

        public void setCarousel_way(String carousel_way) {
            this.carousel_way = carousel_way;
        }

        public String getCarousel_url() {
            return carousel_url;
        }

        public void setCarousel_url(String carousel_url) {
            this.carousel_url = carousel_url;
        }

        public String getCarousel_details() {
            return carousel_details;
        }

        public void setCarousel_details(String carousel_details) {
            this.carousel_details = carousel_details;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }


        /**
         * Declared after the accessors; only the names matter for Gson, not their position.
         */
        private int carousel_id;
        private String carousel_name;
        private String carousel_img;
        private int carousel_sort;
        private String carousel_position;
        private String carousel_way;
        private String carousel_url;
        private String carousel_details;
        private String zt;
    }

    /**
     * One group entry, with the same null-on-JSONException parser as the other nested beans.
     */
    public static class GroupBean {

        public static GroupBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();

                return gson.fromJson(jsonObject.getString(key), GroupBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_logo() {
            return group_logo;
        }

        public void setGroup_logo(String group_logo) {
            this.group_logo = group_logo;
        }

        public String getGroup_type() {
            return group_type;
        }

        public void setGroup_type(String group_type) {
            this.group_type = group_type;
        }

        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        private String group_id;
        private String group_name;
        private String group_logo;
        private String group_type;
        private String bz;
        /**
         * Not tied to any other field here; it stays false unless the JSON carries a select key or
         * setSelect is called.
         */
        private boolean select;


    }

    /**
     * The only code value isOK accepts.
     */
    public static final String SUCCESS = "200";
    public static final String EXISTENCE = "600";//编码已存在
}
