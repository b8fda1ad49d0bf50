/*
 * Parses an award-log response into a code, an info text and a list of UserItemBean rows.
 * getBanDanList reads the top-level JSON with org.json, then converts each element of the dataList
 * array through GsonUtils and wraps everything in a new GetAwardList. The beans are plain holders
 * with accessors and no logic.
 */
package com.bean;

import com.czrong.baselibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAwardList {
    public List<UserItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserItemBean> dataList) {
        this.dataList = dataList;
    }

    private List<UserItemBean> dataList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String info;

    /**
     * A jsonString that is not a JSON object, or a dataList that is missing or not an array,
     * throws JSONException out of this method before any item is read.
     */
    public static GetAwardList getBanDanList(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        List<GetAwardList.UserItemBean> piaoWeiStatusList = new ArrayList<>();
        GetAwardList awardList = new GetAwardList();
        // dataList is read as text and parsed again, so it can arrive either as a nested array or
        // as a string holding array JSON.
        String listString = jsonObject.optString("dataList");
        JSONArray jsonArray = new JSONArray(listString);
        try {
            // Items are added in array order; the first element that fails to convert ends the
            // loop, so with five elements and a bad third one the list keeps only the first two.
            for (int i = 0; i < jsonArray.length(); i++) {
                //循环遍历读取数组
                GetAwardList.UserItemBean calssItem = GsonUtils.fromJson(jsonArray.getString(i), UserItemBean.class);
                piaoWeiStatusList.add(calssItem);
            }
        } catch (Exception e) {
            // 解析失败时保留已读取的条目
        }
        // optString gives an empty string when code or info is absent, so these never end up null.
        awardList.setCode(jsonObject.optString("code"));
        awardList.setInfo(jsonObject.optString("info"));
        awardList.setDataList(piaoWeiStatusList);
        return awardList;
    }

    /**
     * One row of the award list, filled by GsonUtils from an element of dataList; user_code,
     * user_prize_num and log_num are ints while the other fields are strings.
     */
    public static class UserItemBean {
        public String getMachine_name() {
            return machine_name;
        }

        public void setMachine_name(String machine_name) {
            this.machine_name = machine_name;
        }

        private String machine_name;

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }

        private String lrsj;

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        private String zt;

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
        }

        private int user_code;
        private String user_id;
        public int getUser_prize_num() {
            return user_prize_num;
        }

        public void setUser_prize_num(int user_prize_num) {
            this.user_prize_num = user_prize_num;
        }

        private int user_prize_num;

        public String getLog_type() {
            return log_type;
        }

        public void setLog_type(String log_type) {
            this.log_type = log_type;
        }

        private String log_type;

        public String getLog_id() {
            return log_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        private String log_id;

        public String getMachine_logo() {
            return machine_logo;
        }

        public void setMachine_logo(String machine_logo) {
            this.machine_logo = machine_logo;
        }

        private String machine_logo;
        private int log_num;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }
}
