/*
 * Parses a ranking response into a code, an info string, the current user's entry (userMap) and a
 * list of ranked users (dataList). getBanDanList reads the outer object with org.json and maps
 * each inner piece through GsonUtils. It then gives each list entry its array index as the
 * ranking. The two nested beans hold the same fields; only list entries have their ranking set by
 * the parser.
 */
package com.bean;

import com.czrong.baselibrary.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanDanList {

    /**
     * Parsed from the "userMap" key as one object, apart from the list.
     */
    private GameUserMap userMap;
    /**
     * Filled by getBanDanList in array order.
     */
    private List<GameUserItemBean> dataList;

    private String code;
    private String info;

    public List<GameUserItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<GameUserItemBean> dataList) {
        this.dataList = dataList;
    }

    public GameUserMap getUserMap() {
        return userMap;
    }

    public void setUserMap(GameUserMap userMap) {
        this.userMap = userMap;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    /**
     * JSONException propagates when the input or the "dataList" value cannot be parsed as JSON.
     * code and info are read with optString, so missing keys there do not throw.
     */
    public static BanDanList getBanDanList(String jsonString) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        List<GameUserItemBean> dataList = new ArrayList<>();

        BanDanList returnData = new BanDanList();

        String userMap = o.optString("userMap");

        GameUserMap userMap1 = GsonUtils.fromJson(userMap, GameUserMap.class);


        String dataLists1 = o.optString("dataList");
        JSONArray dataLists = new JSONArray(dataLists1);

        // Any exception while mapping an element ends the loop; the result keeps the entries
        // already added and drops the rest, and code, info and userMap are still set.
        try {
            for (int i = 0; i < dataLists.length(); i++) {
                String s = dataLists.getString(i);

                GameUserItemBean fromJson = GsonUtils.fromJson(s, GameUserItemBean.class);
                //这里返回的随机赏列表没有排名，根据数组下标，手动添加
                fromJson.setUser_ranking(i);

                dataList.add(fromJson);
            }
        } catch (Exception e) {
        }


        returnData.setCode(o.optString("code"));
        returnData.setInfo(o.optString("info"));

        returnData.setUserMap(userMap1);
        returnData.setDataList(dataList);

        return returnData;
    }


    /**
     * One entry of dataList; the parser overwrites its user_ranking with the entry's index.
     */
    public static class GameUserItemBean {
        private int user_ranking;	//当前用户排名
        private int num; 		//当前用户拥有赏品数量
        private int user_code;		//用户ID(展示用)
        private String user_img;	//当前用户头像
        private String user_id;	//当前用户id
        private String user_nickname;	//当前用户昵称
        private int user_prize_num;	//用户中奖总数
        private int log_num;	//用户抽卡总次数

        public int getUser_ranking() {
            return user_ranking;
        }

        public void setUser_ranking(int user_ranking) {
            this.user_ranking = user_ranking;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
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

        public int getUser_prize_num() {
            return user_prize_num;
        }

        public void setUser_prize_num(int user_prize_num) {
            this.user_prize_num = user_prize_num;
        }

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }


    /**
     * Same fields as GameUserItemBean but mapped from userMap, so user_ranking keeps whatever the
     * response carried instead of an index.
     */
    public static class GameUserMap {
        private int user_ranking;	//当前用户排名
        private int num; 		//当前用户拥有赏品数量
        private int user_code;		//用户ID(展示用)
        private String user_id;	//当前用户id
        private String user_img;	//当前用户头像
        private String user_nickname;	//当前用户昵称
        private int user_prize_num;	//用户中奖总数
        private int log_num;	//用户抽卡总次数

        public int getUser_ranking() {
            return user_ranking;
        }

        public void setUser_ranking(int user_ranking) {
            this.user_ranking = user_ranking;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getUser_code() {
            return user_code;
        }

        public void setUser_code(int user_code) {
            this.user_code = user_code;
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

        public int getUser_prize_num() {
            return user_prize_num;
        }

        public void setUser_prize_num(int user_prize_num) {
            this.user_prize_num = user_prize_num;
        }

        public int getLog_num() {
            return log_num;
        }

        public void setLog_num(int log_num) {
            this.log_num = log_num;
        }
    }
}
