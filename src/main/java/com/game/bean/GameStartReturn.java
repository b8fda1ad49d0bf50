/*
 * Holds the reply to a game start and builds it from a JSON string. getStartGameReturnInfo reads
 * the top-level "data" object and copies its plain values into a new instance. It turns the
 * "roomData", "machine_group_data" and "infoList" arrays into lists of RoomDataBean,
 * PositionDataBean and ChatDataBean. It fills GameUserBean by hand from the nested "gameUser"
 * object, and only when "is_gameUser" is "1". RoomDataBean, PositionDataBean and ChatDataBean also
 * offer objectFromData, which pulls one keyed value out of a JSON string and maps it with Gson.
 * Apart from the parser, the class is a mutable holder read through its getters.
 */
package com.game.bean;

import android.text.TextUtils;

import com.czrong.baselibrary.utils.GsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String fields written by the parser hold optString results, so a key missing from "data" leaves
 * an empty string rather than null. Fields the parser does not write keep their default of null or
 * 0.
 */
public class GameStartReturn {

    /**
     * Copied as text from the data object's "service_time"; no conversion to a time value happens
     * in this class.
     */
    private String service_time;
    private String user_is_bad;
    private String user_img;
    private String user_nickname;
    private String user_over_time;
    private String user_over_time_out;
    private String roomTimeNum;
    private String roomTimeOut;
    /**
     * Set by the parser from "countDown". Any text that Integer.parseInt rejects, including a
     * missing key, stores 10000 instead.
     */
    private int countDown;
    private int cost;
    private String info;
    private String is_game;
    private String is_gameUser;
    /**
     * Written only when is_gameUser is "1"; otherwise it stays null after parsing.
     */
    private String is_my_game;
    private String log_id;
    private List<RoomDataBean> roomData;
    private List<PositionDataBean> positionData;
    private List<ChatDataBean> chatData;
    /**
     * Never null after parsing, because an empty GameUserBean is stored even when is_gameUser is
     * not "1". Its fields, not the reference, show whether a game user was sent.
     */
    private GameUserBean gameUser;
    private String info_data;
    /**
     * Receives the data object's "cost" through optInt, so an absent or non-numeric value gives 0.
     */
    private int userCost;
    /**
     * Starts at CORRECT_CODE (-10). getStartGameReturnInfo never changes it, so a freshly parsed
     * object reports -10 until setResultCode is called.
     */
    private int resultCode=CORRECT_CODE;
    private String user_cost_log_id;
    private String user_come_log_id;

    public static final int CORRECT_CODE=-10;

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getUser_is_bad() {
        return user_is_bad;
    }

    public void setUser_is_bad(String user_is_bad) {
        this.user_is_bad = user_is_bad;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getUser_over_time_out() {
        return user_over_time_out;
    }

    public void setUser_over_time_out(String user_over_time_out) {
        this.user_over_time_out = user_over_time_out;
    }

    public String getRoomTimeNum() {
        return roomTimeNum;
    }

    public void setRoomTimeNum(String roomTimeNum) {
        this.roomTimeNum = roomTimeNum;
    }

    public String getRoomTimeOut() {
        return roomTimeOut;
    }

    public void setRoomTimeOut(String roomTimeOut) {
        this.roomTimeOut = roomTimeOut;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_over_time() {
        return user_over_time;
    }

    public void setUser_over_time(String user_over_time) {
        this.user_over_time = user_over_time;
    }

    public String getInfo_data() {
        return info_data;
    }

    public void setInfo_data(String info_data) {
        this.info_data = info_data;
    }

    public int getUserCost() {
        return userCost;
    }

    public int getCost() {
        return cost;
    }

    public void setUserCost(int userCost) {
        this.userCost = userCost;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getUser_come_log_id() {
        return user_come_log_id;
    }

    public void setUser_come_log_id(String user_come_log_id) {
        this.user_come_log_id = user_come_log_id;
    }

    public String getUser_cost_log_id() {
        return user_cost_log_id;
    }

    public void setUser_cost_log_id(String user_cost_log_id) {
        this.user_cost_log_id = user_cost_log_id;
    }

    public String getIs_my_game() {
        return is_my_game;
    }

    public void setIs_my_game(String is_my_game) {
        this.is_my_game = is_my_game;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public GameUserBean getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUserBean gameUser) {
        this.gameUser = gameUser;
    }

    public String getIs_game() {
        return is_game;
    }

    public void setIs_game(String is_game) {
        this.is_game = is_game;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_gameUser() {
        return is_gameUser;
    }

    public void setIs_gameUser(String is_gameUser) {
        this.is_gameUser = is_gameUser;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's data.
     */
    public List<RoomDataBean> getRoomData() {
        return roomData;
    }

    public void setRoomData(List<RoomDataBean> roomData) {
        this.roomData = roomData;
    }

    public List<PositionDataBean> getPositionData() {
        return positionData;
    }

    public void setPositionData(List<PositionDataBean> positionData) {
        this.positionData = positionData;
    }

    public List<ChatDataBean> getChatData() {
        return chatData;
    }

    public void setChatData(List<ChatDataBean> chatData) {
        this.chatData = chatData;
    }


    /**
     * One entry of the "roomData" array. Under Gson's default naming, each field is filled from
     * the JSON key spelled the same way, so renaming a field breaks the mapping in objectFromData.
     */
    public static class RoomDataBean {

        private String user_id;
        private String user_nickname;
        private String user_img;
        private String privilege_id;
        private String grade_icon;
        private String privilege_logo;
        private String user_is_watch;

        /**
         * Parses str as a JSON object and maps the text stored under key into a bean. Malformed
         * str or a missing key raises JSONException, which is printed and turns into a null
         * result. Gson's own parse errors are not caught here and reach the caller.
         */
        public static RoomDataBean objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), RoomDataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getUser_is_watch() {
            return user_is_watch;
        }

        public void setUser_is_watch(String user_is_watch) {
            this.user_is_watch = user_is_watch;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getPrivilege_id() {
            return privilege_id;
        }

        public void setPrivilege_id(String privilege_id) {
            this.privilege_id = privilege_id;
        }

        public String getGrade_icon() {
            return grade_icon;
        }

        public void setGrade_icon(String grade_icon) {
            this.grade_icon = grade_icon;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public void setPrivilege_logo(String privilege_logo) {
            this.privilege_logo = privilege_logo;
        }
    }

    /**
     * One entry of the "machine_group_data" array. The same rule applies: field names must match
     * JSON keys for Gson to fill them.
     */
    public static class PositionDataBean {
        private String user_id;
        private String machine_id;
        private String machine_number;
        private String machine_alias;
        private String user_img;
        private String grade_icon;
        private String user_is_watch;
        private String privilege_logo;

        /**
         * Follows the same flow as RoomDataBean.objectFromData. A JSONException prints a stack
         * trace and gives null; other exceptions propagate.
         */
        public static PositionDataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), PositionDataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public String getMachine_number() {
            return machine_number;
        }

        public void setMachine_number(String machine_number) {
            this.machine_number = machine_number;
        }

        public String getMachine_alias() {
            return machine_alias;
        }

        public void setMachine_alias(String machine_alias) {
            this.machine_alias = machine_alias;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getGrade_icon() {
            return grade_icon;
        }

        public void setGrade_icon(String grade_icon) {
            this.grade_icon = grade_icon;
        }

        public String getUser_is_watch() {
            return user_is_watch;
        }

        public void setUser_is_watch(String user_is_watch) {
            this.user_is_watch = user_is_watch;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public void setPrivilege_logo(String privilege_logo) {
            this.privilege_logo = privilege_logo;
        }
    }

    /**
     * One entry of the "infoList" array. Field names, lrsj included, are the JSON keys Gson reads
     * them from.
     */
    public static class ChatDataBean {

        private String info_id;
        private String user_id;
        private String machine_id;
        private String info_text;
        private String lrsj;
        private String user_img;
        private String user_nickname;
        private String privilege_id;
        private String level_logo;
        private String privilege_logo;
        private String user_is_gm;
        private String user_is_watch;

        public String getUser_is_gm() {
            return user_is_gm;
        }

        public void setUser_is_gm(String user_is_gm) {
            this.user_is_gm = user_is_gm;
        }

        public String getUser_is_watch() {
            return user_is_watch;
        }

        public void setUser_is_watch(String user_is_watch) {
            this.user_is_watch = user_is_watch;
        }

        /**
         * Same flow as the other objectFromData methods: an unparsable str or an absent key yields
         * null after printing the stack trace.
         */
        public static ChatDataBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ChatDataBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public String getInfo_id() {
            return info_id;
        }

        public void setInfo_id(String info_id) {
            this.info_id = info_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getMachine_id() {
            return machine_id;
        }

        public void setMachine_id(String machine_id) {
            this.machine_id = machine_id;
        }

        public String getInfo_text() {
            return info_text;
        }

        public void setInfo_text(String info_text) {
            this.info_text = info_text;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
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

        public String getLevel_logo() {
            return level_logo;
        }

        public void setLevel_logo(String level_logo) {
            this.level_logo = level_logo;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public void setPrivilege_logo(String privilege_logo) {
            this.privilege_logo = privilege_logo;
        }

        public String getPrivilege_id() {
            return privilege_id;
        }

        public void setPrivilege_id(String privilege_id) {
            this.privilege_id = privilege_id;
        }
    }

    /**
     * Built field by field from the "gameUser" object by getStartGameReturnInfo, not by Gson. That
     * path sets the six string fields but neither cost nor cost1, which stay 0 unless a caller
     * sets them.
     */
    public static class GameUserBean {

        private String user_img;
        private String user_nickname;
        private String grade_icon;
        private String privilege_logo;
        private String user_id;
        private String user_is_watch;
        private int cost;
        private int cost1;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_is_watch() {
            return user_is_watch;
        }

        public void setUser_is_watch(String user_is_watch) {
            this.user_is_watch = user_is_watch;
        }

        public String getPrivilege_logo() {
            return privilege_logo;
        }

        public void setPrivilege_logo(String privilege_logo) {
            this.privilege_logo = privilege_logo;
        }

        public String getGrade_icon() {
            return grade_icon;
        }

        public void setGrade_icon(String grade_icon) {
            this.grade_icon = grade_icon;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getCost1() {
            return cost1;
        }

        public void setCost1(int cost1) {
            this.cost1 = cost1;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }


    }

    /**
     * @return 游戏开始时返回的数据
     */
    public static GameStartReturn getStartGameReturnInfo(String jsonString) throws JSONException {
        // Raw values pulled from the data object. Every String here comes from optString, so none
        // is null and an absent key yields an empty string.
        int cost;
        String is_gameUser;
        String is_game;
        String roomData;
        String machine_group_data;
        String infoList;
        String info;
        String user_come_log_id;
        String user_cost_log_id;
        String info_data;
        String user_nickname;
        String user_img;
        String user_over_time;
        String user_over_time_out;
        String roomTimeNum;
        String roomTimeOut;
        String user_is_bad;
        String service_time;


        GameUserBean gameUserBean = new GameUserBean();

        // The three lists start empty and are always stored on the result. An empty array, or one
        // whose first element fails, therefore yields an empty list rather than null.
        List<RoomDataBean> roomDataBeans = new ArrayList<>();
        List<PositionDataBean> positionDataBeans = new ArrayList<>();
        List<ChatDataBean> chatDataBeans = new ArrayList<>();

        JSONObject jsonObject = new JSONObject(jsonString);
        // Precondition: the reply must carry a "data" object. optJSONObject gives null when it is
        // absent, and the reads below use the result directly.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        GameStartReturn start=new GameStartReturn();

        cost = dataJson.optInt("cost");
        is_gameUser = dataJson.optString("is_gameUser");
        is_game = dataJson.optString("is_game");
        roomData = dataJson.optString("roomData");
        machine_group_data = dataJson.optString("machine_group_data");
        infoList = dataJson.optString("infoList");
        info = dataJson.optString("info");
        user_come_log_id = dataJson.optString("user_come_log_id");
        user_cost_log_id = dataJson.optString("user_cost_log_id");
        info_data = dataJson.optString("info_data");
        user_nickname = dataJson.optString("user_nickname");
        user_img = dataJson.optString("user_img");
        user_over_time = dataJson.optString("user_over_time");
        user_over_time_out = dataJson.optString("user_over_time_out");
        roomTimeNum=dataJson.optString("roomTimeNum");
        roomTimeOut=dataJson.optString("roomTimeOut");
        user_is_bad = dataJson.optString("user_is_bad");
        service_time = dataJson.optString("service_time");


        // new JSONArray throws JSONException when "roomData" is absent (its optString is empty) or
        // is not an array. Because this line sits outside the try block, the exception leaves the
        // method; the same holds for machine_group_data further down.
        JSONArray roomDatas = new JSONArray(roomData);

        // Any exception inside the loop is swallowed and ends it early. For example, if the third
        // of five elements fails to convert, the first two stay in the list and the last three are
        // dropped.
        try {
            for (int i = 0; i < roomDatas.length(); i++) {
                String jsonObject1 = roomDatas.getString(i);
                RoomDataBean roomDataBean = GsonUtils.fromJson(jsonObject1, RoomDataBean.class);
                roomDataBeans.add(roomDataBean);
            }
        } catch (Exception e) {
        }

        // Positions come from "machine_group_data" and fill positionData with the same behaviour:
        // elements converted before a failure are kept.
        JSONArray machine_group_data_json = new JSONArray(machine_group_data);
        try {
            for (int j = 0; j < machine_group_data_json.length(); j++) {
                String jsonObject2 = machine_group_data_json.getString(j);
                PositionDataBean positionDataBean = GsonUtils.fromJson(jsonObject2, PositionDataBean.class);
                positionDataBeans.add(positionDataBean);
            }
        } catch (Exception e) {

        }

        // Unlike the two arrays above, infoList is optional: an empty or absent value skips
        // parsing and leaves chatData empty. A non-empty value that is not an array still throws
        // JSONException out of the method.
        if (!TextUtils.isEmpty(infoList)) {
            JSONArray infoList_json = new JSONArray(infoList);
            try {
                for (int k = 0; k < infoList_json.length(); k++) {

                    String jsonObject3 = infoList_json.getString(k);
                    ChatDataBean chatDataBean = GsonUtils.fromJson(jsonObject3, ChatDataBean.class);
                    chatDataBeans.add(chatDataBean);
                }
            } catch (Exception e) {

            }

        }

        // countDown is read as text and then parsed. "30" or a numeric 30 gives 30, while an
        // absent key ("") or a value such as 30.5 fails parseInt and falls back to 10000.
        String countDownTime = dataJson.optString("countDown");
        try {
            int countdownTime = Integer.parseInt(countDownTime);
            start.setCountDown(countdownTime);
        } catch (Exception e) {
            start.setCountDown(10000);
        }
        // is_gameUser comes from optString, so it is never null here. Only the exact text "1"
        // enables reading is_my_game and gameUser.
        if (is_gameUser.equals("1")) {
            String is_game_return = dataJson.optString("is_my_game");
            String gameUser = dataJson.optString("gameUser");


            start.setIs_my_game(is_game_return);


            // In this branch gameUser must be present and hold a JSON object, otherwise this
            // constructor throws JSONException out of the method. Each field below uses optString,
            // so missing inner keys become empty strings.
            JSONObject game_user_json = new JSONObject(gameUser);

            gameUserBean.setUser_img(game_user_json.optString("user_img"));
            gameUserBean.setUser_nickname(game_user_json.optString("user_nickname"));
            gameUserBean.setGrade_icon(game_user_json.optString("grade_icon"));
            gameUserBean.setPrivilege_logo(game_user_json.optString("privilege_logo"));
            gameUserBean.setUser_id(game_user_json.optString("user_id"));
            gameUserBean.setUser_is_watch(game_user_json.optString("user_is_watch"));

        }
        // Copies every collected value into the result in one pass. log_id is not among them and
        // stays null.
        start.setUserCost(cost);
        start.setGameUser(gameUserBean);
        start.setInfo(info);
        start.setIs_game(is_game);
        start.setIs_gameUser(is_gameUser);
        start.setRoomData(roomDataBeans);
        start.setPositionData(positionDataBeans);
        start.setChatData(chatDataBeans);
        start.setUser_come_log_id(user_come_log_id);
        start.setUser_cost_log_id(user_cost_log_id);
        start.setInfo_data(info_data);
        start.setUser_nickname(user_nickname);
        start.setUser_img(user_img);
        start.setUser_over_time(user_over_time);
        start.setUser_over_time_out(user_over_time_out);
        start.setUser_is_bad(user_is_bad);
        start.setService_time(service_time);
        start.setRoomTimeNum(roomTimeNum);
        start.setRoomTimeOut(roomTimeOut);
        // Each call builds a new instance with new lists, so results from separate calls share no
        // state.
        return start;

    }

}
