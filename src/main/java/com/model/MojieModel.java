/*
 * Sends three game requests, each a POST whose JSON object sits in the mapStr query parameter of a
 * URL passed through HostSetting.url, and reports results to the matching NotificationCenter
 * observer. quiryGameCoin and AddGameCoin copy the same user and product fields from the caller's
 * JSON and differ only in message value and endpoint. startMoJieGame sends player profile data
 * with a sign that comes back to the observer. The calls share no state and can run in any order.
 */
package com.model;

import com.Utilities.HostSetting;

import android.app.Application;
import android.util.Log;

import com.bean.PostGameReturnBean;
import com.bean.StartGame;
import com.czrong.baselibrary.utils.GsonUtils;
import com.talrodor.callback.OnMojieAddGameCallBack;
import com.talrodor.callback.OnMojieQuiryCallBack;
import com.talrodor.callback.OnMojieStartGameCallBack;
import com.talrodor.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MojieModel extends BaseModel {
    private static final String TAG2 = "MOJIE2";

    public MojieModel(Application application, String productId) {
        super(application);
    }

    /**
     * 查询游戏币数量
     */
    public void quiryGameCoin(JSONObject jsonObject) {
        JSONObject object=new JSONObject();
        try {
            // optString turns a missing field into an empty string; product_alias is sent under
            // the key username and message is fixed at 8.
            object.put("user_id",jsonObject.optString("user_id"));
            object.put("proPrice",jsonObject.optString("proPrice"));
            object.put("message","8");
            object.put("username",jsonObject.optString("product_alias"));
            object.put("product_id",jsonObject.optString("product_id"));
            object.put("product_name",jsonObject.optString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is added raw after mapStr= in the query string, while startMoJieGame encodes it
        // with Uri.encode.
        String url=HostSetting.url("http://www.game-query.example/GrabDoll_Web/dollMoJieOperation_Tan.do?mapStr=")+object.toString();
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
            }

            @Override
            public void onResponse(String response, int id) {
                PostGameReturnBean quiryBean = GsonUtils.fromJson(response, PostGameReturnBean.class);
                // If GsonUtils.fromJson gives null, failure is reported with code 400. Otherwise
                // the status, cionCount and cost strings are parsed to numbers before reaching the
                // observer.
                if (quiryBean != null) {
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuirySuc(quiryBean.getMessage(), Integer.parseInt(quiryBean.getStatus()), Long.parseLong(quiryBean.getCionCount()), Long.parseLong(quiryBean.getCost()));
                } else {
                    NotificationCenter.INSTANCE.getObserver(OnMojieQuiryCallBack.class).onQuiryFail("请求出错", 400);
                }
            }
        });

    }

    /**
     *模界游戏添加游戏币请求
     */
    public void AddGameCoin(JSONObject jsonObject) {
        Log.e("请求--->", "AddGameCoin: " + "请求添加游戏币");
        // postTime is taken before the request, so the observer gets the send time, not the
        // arrival time.
        final long postTime = System.currentTimeMillis();
        JSONObject object=new JSONObject();
        try {
            object.put("user_id",jsonObject.optString("user_id"));
            object.put("proPrice",jsonObject.optString("proPrice"));
            // Same fields as quiryGameCoin, with message fixed at 5 and a different endpoint.
            object.put("message","5");
            object.put("username",jsonObject.optString("product_alias"));
            object.put("product_id",jsonObject.optString("product_id"));
            object.put("product_name",jsonObject.optString("product_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url=HostSetting.url("http://game-server.example/TuiYou_Web/doll_WanShengYe.do?mapStr=")+object.toString();
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameFail("请求出错", 400);
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response body is reported as success with fixed values and postTime, without
                // reading the body.
                NotificationCenter.INSTANCE.getObserver(OnMojieAddGameCallBack.class).onAddGameSuc("", true, 0, 0, postTime);
            }
        });
    }

    /**
     *开始模界游戏
     * @param jsonObject
     * @param sign 要启动的信号
     */
    public void startMoJieGame(final JSONObject jsonObject,final int sign) {
        JSONObject object=new JSONObject();
        try {
            object.put("user_id",jsonObject.optString("user_id"));
            object.put("user_img",jsonObject.optString("user_img"));
            object.put("user_nickname",jsonObject.optString("user_nickname"));
            // sign is sent in the request and also returned unchanged to the observer along with
            // the parsed StartGame on success.
            object.put("sign",sign);
            object.put("product_id",jsonObject.optString("product_id"));
            object.put("grade_icon",jsonObject.optString("grade_icon"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uri.encode percent-encodes the JSON so its braces and quotes are valid in the query
        // string.
        String url=HostSetting.url("http://game-server.example/TuiYou_Web/doll_updateAbout.do?mapStr=")+android.net.Uri.encode(object.toString());
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();
            }

            @Override
            public void onResponse(String response, int id) {
                // A null result from GsonUtils.fromJson is reported as a start failure.
                StartGame startGame = GsonUtils.fromJson(response, StartGame.class);
                if (startGame != null) {
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameScu(startGame, sign);
                } else {
                    NotificationCenter.INSTANCE.getObserver(OnMojieStartGameCallBack.class).onMojieStartGameFail();
                }
            }
        });
    }
}
