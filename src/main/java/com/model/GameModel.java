/*
 * Sends room orders and in-game orders for the current user and machine to the server by HTTP
 * POST, each as a JSON object in the form field mapStr. Results go to observers that
 * NotificationCenter looks up by callback interface. User id, user code and machine data are read
 * from BaseAppModel.INSTANCE.userModel() at call time. postGameRoomOrder stores the two log ids
 * from a room-order response in static fields, and later leave, force-return and dump orders send
 * them back, so those orders depend on an earlier successful response. Every method returns before
 * its network result arrives.
 */
package com.model;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.Utilities.HostSetting;
import com.Utilities.Logger;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.talrovik.live.qisheng.R;
import com.talrodor.callback.game.GetGameRechargeListCallBack;
import com.talrodor.callback.game.OnGameOrderCallBack;
import com.talrodor.callback.game.OnGameRoomOrderCallBack;
import com.talrodor.callback.game.PostDownWWCallBack;
import com.talrodor.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GameModel extends BaseModel{
    public GameModel(Application application) {
        super(application);
    }

    /**
     * 发起游戏行为（扭蛋）
     */
    public void postGameRoomOrder(final GameRoomOrderType gameRoomOrderType){
        // Builds the body of a room order, with state taken from the order type's index; getUrl
        // turns the post_game_room_order_2 resource into the endpoint.
        String url = getUrl(R.string.post_game_room_order_2);
        Map<String, JSONObject> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Identity and machine fields are read from the shared user model when the call is
            // made, so they match whichever machine is current at that moment.
            jsonObject.put("user_id",BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
            jsonObject.put("machine_id",BaseAppModel.INSTANCE.userModel().getProductId());
            jsonObject.put("state",""+gameRoomOrderType.getIndex());
            jsonObject.put("machine_group_num",BaseAppModel.INSTANCE.userModel().getGroupCode());
            // Leaving a game sends both stored log ids. If no earlier response stored them, the
            // static fields are null, and org.json removes a key put with a null value, so those
            // keys are left out.
            if (gameRoomOrderType == GameRoomOrderType.OUT_GAME) {
                //还的时候要传游戏开始的数据,利用静态变量存储相关参数
                jsonObject.put("user_come_log_id", getUser_come_log_id());
                jsonObject.put("user_cost_log_id", getUser_cost_log_id());
            }
            // A force-return sends only the cost log id.
            if (gameRoomOrderType == GameRoomOrderType.OUT_ROOM) {
                //强制还机要传游戏开始的数据,利用静态变量存储相关参数
                jsonObject.put("user_cost_log_id", getUser_cost_log_id());
            }

        } catch (JSONException e) {
            // A JSONException here is only printed, so the request still goes out with the fields
            // added before the failure.
            e.printStackTrace();
        }
        params.put("mapStr",jsonObject);
        Map<String,String> map=new HashMap<>();
        map.put("map",params.toString());
        String allUrl=url+"?mapStr="+jsonObject.toString();
        Log.e("postGameRoomOrder","url="+url+jsonObject.toString());

        // The JSON goes as the form parameter mapStr; the callbacks below run after this method
        // has returned.
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr",jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGameRoomOrder","onError="+e.getMessage());
                        // A transport error reports failure with empty code and info and the order
                        // type's index as a string, the same form used below for an empty or
                        // unparsable body.
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "", "" + gameRoomOrderType.getIndex());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("postGameRoomOrder","response="+response);

                            try {
                                // The literal body error and an empty body both count as failure
                                // before any JSON parsing.
                                if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                    NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "", "" + gameRoomOrderType.getIndex());
                                    return;
                                }
                                // optJSONObject gives null when data is missing or is not an
                                // object; each read below is wrapped so that case keeps the
                                // defaults.
                                JSONObject data = new JSONObject(response).optJSONObject("data");
                                // cost stays 0 only when data is null; when data exists but has no
                                // cost, optString gives an empty string instead.
                                String cost = "0";
                                try {
                                    cost = data.optString("cost");
                                } catch (Exception e) {
                                }
                                String service_time = "";
                                try {
                                    service_time = data.optString("service_time");
                                } catch (Exception e) {
                                }
                                int countDown = 0;
                                try {
                                    // getInt throws when countDown is missing or not numeric; the
                                    // exception is swallowed and countDown stays 0.
                                    countDown = data.getInt("countDown");
                                } catch (Exception e) {
                                }
                            // GameStartReturn parses the whole body again, separately from the
                            // data object read above.
                            GameStartReturn gameReturnInfo = GameStartReturn.getStartGameReturnInfo(response);
                            // Only non-blank ids replace the stored values, and they are trimmed
                            // first; a response without ids keeps the ones from the previous
                            // start, which later leave or return orders will send.
                            if (gameReturnInfo.getUser_come_log_id() != null && !gameReturnInfo.getUser_come_log_id().trim().equals("")) {
                                setUser_come_log_id(gameReturnInfo.getUser_come_log_id().trim());
                            }
                            if (gameReturnInfo.getUser_cost_log_id() != null && !gameReturnInfo.getUser_cost_log_id().trim().equals("")) {
                                setUser_cost_log_id(gameReturnInfo.getUser_cost_log_id().trim());
                            }
                            String is_game = gameReturnInfo.getIs_game();
                            // Any is_game other than empty, 0 or 2 ends the call as a failure with
                            // the server's info text. -2 is sent with code 888 and every other
                            // value with 666, so for example is_game 1 gives onGameRoomOrderFail
                            // with 666.
                            if (!TextUtils.isEmpty(is_game) && !TextUtils.equals(is_game, "0") && !TextUtils.equals(is_game, "2")) {
                                if (TextUtils.equals(is_game, "-2")) {
                                    NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("888", gameReturnInfo.getInfo(), "" + gameRoomOrderType.getIndex());
                                    return;
                                }
                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("666", gameReturnInfo.getInfo(), "" + gameRoomOrderType.getIndex());
                                return;
                            }
                            // With an accepted is_game, a non-empty is_gameUser means success.
                            // Observers get the countdown first and the success call second, and
                            // the boolean is true only when is_gameUser is exactly 1.
                            if (!TextUtils.isEmpty(gameReturnInfo.getIs_gameUser())) {
                                Logger.d("countDown=" + countDown);

                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderCountDown(countDown);
                                NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderSuc(BaseAppModel.INSTANCE.userModel().getProductId(), gameRoomOrderType, gameReturnInfo.getIs_gameUser().equals("1"), gameReturnInfo.getIs_game(), gameReturnInfo, service_time, cost);
                                    return;
                                }


                            // Reached when is_game is accepted but is_gameUser is empty.
                            NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "", "" + gameRoomOrderType.getIndex());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object gets the same generic failure as a
                            // transport error.
                            NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "", "" + gameRoomOrderType.getIndex());
                        }
                    }
                });
    }

    public void postGameRoomOrder(final GameRoomOrderType gameRoomOrderType,String machine_id){
        // Room order for a given machine_id, with the current product id sent as machine_id_come,
        // to the same endpoint as the one-argument overload.
        String url = getUrl(R.string.post_game_room_order_2);
        Map<String, JSONObject> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
            jsonObject.put("machine_id",machine_id);
            jsonObject.put("machine_id_come",BaseAppModel.INSTANCE.userModel().getProductId());
            jsonObject.put("state",""+gameRoomOrderType.getIndex());
                // Only ROOM_DUMP adds the log ids stored from the last start response.
                if (gameRoomOrderType == GameRoomOrderType.ROOM_DUMP){//还的时候要传游戏开始的数据
                    jsonObject.put("user_come_log_id",getUser_come_log_id());
                    jsonObject.put("user_cost_log_id",getUser_cost_log_id());
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr",jsonObject);
        Map<String,String> map=new HashMap<>();
        map.put("map",params.toString());
        String allUrl=url+"?mapStr="+jsonObject.toString();
        Log.e("postGameRoomOrder","url="+url+jsonObject.toString());

        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr",jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGameRoomOrder","onError="+e.getMessage());
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderFail("", "", "" + gameRoomOrderType.getIndex());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("postGameRoomOrder","response="+response);

                        // Every response body, even an empty one or error, is reported through the
                        // no-argument onGameRoomOrderSuc; the stored log ids are not updated here.
                        NotificationCenter.INSTANCE.getObserver(OnGameRoomOrderCallBack.class).onGameRoomOrderSuc();

                    }
                });

    }
    /**
     * 游戏发送订单（转大小等
     *
     * @param gameOrderType 游戏行为
     * @param url           链接
     */
    public void postGameOrder(final GameOrderType gameOrderType, int url, int type, int repeat) {
        // url is a string resource id that getUrl turns into the endpoint, and type chooses how
        // the message field is built.
        String url1 = getUrl(url);
        Map<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            //获取当前机器id
            jsonObject.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            //获取当前机器名字
            jsonObject.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            // rand is an integer from 100000 to 999999: a Math.random() of 0.5 gives
            // (0.5*9+1)*100000 = 550000, and values just under 1 truncate to 999999.
            jsonObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
            // type 1 sends a repeated action with its repeat count and type 0 a single action;
            // both send message as the index in string form.
            if (type == 1) {
                jsonObject.put("num_repeat", repeat);
                jsonObject.put("message", gameOrderType.getIndex() + "");
                jsonObject.put("is_repeat", type);
            } else if (type == 0) {
                jsonObject.put("message", gameOrderType.getIndex() + "");
                jsonObject.put("is_repeat", type);
            } else if (type == 2) {
                // For type 2, these three actions add the character 1 after the index, so an index
                // of 3 would become the string 31. MJ_STOP_SERVICE_AUTO sends auto, and all others
                // send the index as a number. A type outside 0 to 2 leaves message unset.
                if (gameOrderType == GameOrderType.MJ_PUSH_COIN ||
                        gameOrderType == GameOrderType.MJ_OPEN_FIRE ||
                        gameOrderType == GameOrderType.MJ_UPGRADE_CANNON) {
                    jsonObject.put("message", gameOrderType.getIndex() + "1");
                } else if (gameOrderType == GameOrderType.MJ_STOP_SERVICE_AUTO) {
                    jsonObject.put("message", "auto");
                } else {
                    jsonObject.put("message", gameOrderType.getIndex());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", jsonObject.toString());
        Log.e("postGameOrder", "url=" + url1 + " params=" + jsonObject.toString() + "==============" + type);
        OkHttpUtils.post()
                .url(url1)
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("postGameOrder", "response" + response);
                            // Any non-empty body other than error is parsed and passed on without
                            // checking status; status, cionCount, cost and info go as strings,
                            // empty when missing.
                            if (!TextUtils.isEmpty(response) && !TextUtils.equals(response, "error")) {
                                JSONObject jsonObject1 = new JSONObject(response);
                                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderSuc(jsonObject1.optString("status"), jsonObject1.optString("cionCount"), jsonObject1.optString("cost"), gameOrderType, jsonObject1.optString("info"));
                            } else {
                                // For an empty or error body, MJ_OPEN_FIRE gets its own
                                // onGameOrderOpenFires notice instead of the generic failure.
                                if (gameOrderType == GameOrderType.MJ_OPEN_FIRE) {
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderOpenFires();
                                } else {
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                                }
                            }
                        } catch (Exception e) {
                            // A body that is not a JSON object, or an exception thrown by an
                            // observer, ends here and is reported as failure.
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        }
                    }
                });
    }

    /**
     * 游戏发送订单（转大小等
     *
     * @param gameOrderType 游戏行为
     * @param url           链接
     * @param coin          游戏币数量
     */

    public void postGameOrder(final GameOrderType gameOrderType, int url, int coin, final String game_url, int type) {
        // Coin variant: obtainCoin is sent as a string alongside the action index, and type is
        // sent as index only when game_url is present.
        String url1 = getUrl(url);
        Map<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            //获取当前机器id
            jsonObject.put("machine_id", BaseAppModel.INSTANCE.userModel().getProductId());
            //获取当前机器名字
            jsonObject.put("machine_alias", BaseAppModel.INSTANCE.userModel().productAlias());
            jsonObject.put("obtainCoin", String.valueOf(coin));
            jsonObject.put("message", gameOrderType.getIndex() + "");
            jsonObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));

            // A non-empty game_url adds the game URL, index, the machine type and position from
            // the user model, and the fixed platform tag android.
            if (!(game_url == null || game_url.isEmpty())) {
                jsonObject.put("game_url", game_url);
                jsonObject.put("index", type);
                jsonObject.put("machine_types", BaseAppModel.INSTANCE.userModel().getMachineTypes());
                jsonObject.put("machine_position", BaseAppModel.INSTANCE.userModel().getMachinePosition());
                jsonObject.put("phoneSys", "android");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(url1)
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Empty or error bodies are handled exactly as in the four-argument
                            // postGameOrder.
                            if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                                if (gameOrderType == GameOrderType.MJ_OPEN_FIRE) {
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderOpenFires();
                                } else {
                                    NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                                }
                                return;
                            }
                            JSONObject jsonObject1 = new JSONObject(response);
                            // Only MJ_SELECT_ICON and MJ_OUT_MONEY lead to a success notice; for
                            // other order types a parsed response is not reported.
                            if (gameOrderType == GameOrderType.MJ_SELECT_ICON || gameOrderType == GameOrderType.MJ_OUT_MONEY) {
                                // A missing or non-numeric cionCount makes Long.parseLong throw
                                // NumberFormatException, which the catch below reports as failure.
                                long cionCount = Long.parseLong(jsonObject1.optString("cionCount"));
                                if (cionCount < 0) {
                                    // A negative count sends the same order again with type 1, and
                                    // that response goes through this same logic. For example,
                                    // cionCount -1 triggers one more request, and if game_url is
                                    // non-empty the repeat carries index 1.
                                    postGameOrder(gameOrderType, url, coin, game_url, 1);
                                    return;
                                }
                                // The count is passed on in its parsed decimal form, so a body
                                // value of 007 reaches observers as 7.
                                NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderSuc(jsonObject1.optString("status"), cionCount + "", jsonObject1.optString("cost"), gameOrderType, jsonObject1.optString("info"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                        }
                    }
                });
    }

    /**
     * 调取游戏充值列表
     */
    public void getGameRechargeListList() {
        // Asks for the recharge list with list_type 1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
            jsonObject.put("list_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL comes from HostSetting.url applied to a string resource, not from getUrl.
        String url = HostSetting.url(getString(R.string.base_add_pay_list));

        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class).onGetGameRechargeListFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw body is passed on with no check for empty or error bodies, so
                        // the observer has to interpret it.
                        NotificationCenter.INSTANCE.getObserver(GetGameRechargeListCallBack.class)
                                .onGetGameRechargeListSuc(response);
                    }
                });
    }

    /**
     * 检测投币状态
     * @param message
     * @param machine_id
     * @param machine_alias
     * @param user_id
     */
    public void dollOperation_Tan(String message,String machine_id,String machine_alias,String user_id){
        // Queries coin state at the dollOperation_Tan endpoint.
        String url = getUrl(R.string.dollOperation_Tan);
        JSONObject object=new JSONObject();
        try {
            // Concatenating with an empty string means a null message is sent as the text null.
            object.put("message",""+message);
            object.put("machine_id",machine_id);
            object.put("machine_alias",machine_alias);
            object.put("user_id",user_id);
            object.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("postGoInAndOut---", "onError: "+e.getMessage() );
                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The server's message field is passed on as the coin count, with 0 in
                            // the second position and cost third; missing fields arrive as empty
                            // strings.
                            String cionCount = jsonObject.optString("message");
                            String cost = jsonObject.optString("cost");
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWSuc(cionCount,"0",cost);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object reports failure.
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                        }
                    }
                });
    }

    /**
     *检测投币扭蛋
     * @param message
     * @param machine_id
     * @param machine_alias
     * @param user_id
     * @param sign
     */
    public void CheckPostDownStatus(final String message,String machine_id,String machine_alias,String user_id,String sign){
        // Same endpoint as dollOperation_Tan with a sign field added; the response is read as a
        // status check.
        String url = getUrl(R.string.dollOperation_Tan);
        JSONObject object=new JSONObject();
        try {
            object.put("message",""+message);
            object.put("machine_id",machine_id);
            object.put("sign",sign);
            object.put("machine_alias",machine_alias);
            object.put("user_id",user_id);
            object.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", object.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("检测抓娃娃状态---", "onError: "+e.getMessage() );
                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("检测抓娃娃状态---", "onResponse: "+response );
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            final String cionCount = jsonObject.optString("cionCount");
                            // status -1 means failure whatever cionCount is. cionCount 0 or 2 ends
                            // checking through onPostDownCheckFinish. Any other value, including
                            // empty, is reported as success after a delay.
                            if (jsonObject.optString("status").equals("-1")){
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                                return;
                            }else if (cionCount.equals("0")){
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish(cionCount);
                            }else if (cionCount.equals("2")){
                                NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownCheckFinish(cionCount);
                            }else {
                                // new Handler() binds to the Looper of the thread running this
                                // callback; 2000 ms later it sends the original message, the
                                // cionCount, and cost 0.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWSuc(message,cionCount,"0");

                                    }
                                }, 2000);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            NotificationCenter.INSTANCE.getObserver(PostDownWWCallBack.class).onPostDownWWFail();
                        }
                    }
                });
    }

    //保存参数
    //在回调 游戏开始参数时保存user_cost_log_id
    private static String user_cost_log_id;
    /**
     * The field is static, so every GameModel instance reads and writes the same cost log id, even
     * through this.
     */
    public String getUser_cost_log_id(){
        return this.user_cost_log_id;
    }
    public void setUser_cost_log_id(String s){
        this.user_cost_log_id=s;
    }
    //在回调 游戏开始参数时保存user_come_log_id
    private static String user_come_log_id;
    /**
     * Static like the cost log id, so all instances share one value.
     */
    public String getUser_come_log_id(){
        return this.user_come_log_id;
    }
    public void setUser_come_log_id(String s){
        this.user_come_log_id=s;
    }


}
