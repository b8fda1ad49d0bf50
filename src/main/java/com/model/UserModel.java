/*
 * Keeps a game countdown and the player's session data in a private "user" SharedPreferences file.
 * setGameTime and getGameTime share the "data" key. setUserInfo stores a JSON string under
 * "gameInfo", which most getters parse into a Game with GsonUtils on every call, so they depend on
 * setUserInfo having stored it. setMyOlderCoin keeps a plain coin string under its own key.
 */
package com.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bean.Game;
import com.czrong.baselibrary.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

//用户
public class UserModel extends BaseModel {
    private SharedPreferences userSP;

    public UserModel(Application app) {
        super(app);
        // One preferences file backs every method here, so key names must stay distinct: "data",
        // "gameInfo" and "my_old_coin".
        userSP = app.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void setGameTime(int second) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", second);
            // The write time is saved next to the seconds so that the reader can subtract the time
            // that has passed since then.
            jsonObject.put("date", System.currentTimeMillis());
            userSP.edit().putString("data", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getGameTime() {
        String data = userSP.getString("data", "");
        // Returns 0 if nothing was ever stored, and also if the stored text fails to parse as
        // JSON.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int time = jsonObject.optInt("time");
                long date = jsonObject.optLong("date");
                long currentTimeMillis = System.currentTimeMillis();
                // Integer division drops the fraction: stored 60 and read 25.4 seconds later gives
                // delay 25, so the method returns 35. After more than 60 seconds the result is
                // negative, since nothing clamps it.
                long delay = (currentTimeMillis - date) / 1000;
                int suurtime = time - (int) delay;
                return suurtime;
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }

        } else {
            return 0;
        }
    }

    public void setUserInfo(String userinfo) {
        // The raw JSON is stored as given and parsed again by each getter.
        userSP.edit().putString("gameInfo", userinfo).apply();
    }

    public void setMyOlderCoin(String cost) {
        userSP.edit().putString("my_old_coin", cost).apply();
    }


    public String getUserId() {
        String userinfo = userSP.getString("gameInfo", "");
        Game game = GsonUtils.fromJson(userinfo, Game.class);
        return game.data.getUser_id();

    }

    public String getUserNickname() {
        String userinfo = userSP.getString("gameInfo", "");
        return "";
    }

    public String getUserImg() {
        String userinfo = userSP.getString("gameInfo", "");
        return "";
    }

    public long getMyCoin() {
        String userinfo = userSP.getString("gameInfo", "");
        Game game = GsonUtils.fromJson(userinfo, Game.class);
        return game.data.getUser_cost();
    }

    /**
     * Reads a separate key holding the plain cost string, defaulting to "0", unlike the other
     * getters that read "gameInfo".
     */
    public long getMyOldCoin() {
        String userinfo = userSP.getString("my_old_coin", "0");
        // trim strips whitespace. Long.parseLong throws NumberFormatException if the stored text
        // is not a whole number.
        return Long.parseLong(userinfo.trim());
    }

    /**
     * 商品id
     */
    public String getProductId() {
        String userinfo = userSP.getString("gameInfo", "");
        return GsonUtils.fromJson(userinfo, Game.class).data.getMachine_id();
    }

    /**
     * 商品价格
     */
    public int getProPrice() {
        String userinfo = userSP.getString("gameInfo", "");
        return GsonUtils.fromJson(userinfo, Game.class).data.getMachine_price();
    }

    /**
     * 游戏名称
     */
    public String ProductName() {
        String userinfo = userSP.getString("gameInfo", "");
        return "";
    }

    /**
     * 商品别名
     */
    public String productAlias() {
        String userinfo = userSP.getString("gameInfo", "");
        return GsonUtils.fromJson(userinfo, Game.class).data.getMachine_alias();
    }

    /**
     * 获取玩家code
     */
    public String getUserCode() {
        String userinfo = userSP.getString("gameInfo", "");
        // Concatenating with "" turns the field into text, whatever its type.
        return "" + GsonUtils.fromJson(userinfo, Game.class).data.getUser_code();
    }

    /**
     * 房间GroupNumber
     */
    public String getGroupCode() {
        String userinfo = userSP.getString("gameInfo", "");
        return "" + GsonUtils.fromJson(userinfo, Game.class).data.getMachine_group_num();
    }

    /**
     * 设备位置
     */
    public String getMachinePosition() {
        String userinfo = userSP.getString("gameInfo", "");
        return "" + GsonUtils.fromJson(userinfo, Game.class).data.getMachine_position();
    }

    /**
     * 设备类型
     */
    public String getMachineTypes() {
        String userinfo = userSP.getString("gameInfo", "");
        return "" + GsonUtils.fromJson(userinfo, Game.class).data.getMachine_types();
    }
}
