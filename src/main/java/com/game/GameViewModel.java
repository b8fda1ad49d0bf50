/*
 * Sends game-room commands, pusher-machine orders, recharge-list requests, player comments and
 * machine repair reports to the game server through OkHttpUtils, and hands results back through
 * LiveData objects that are created on first access. Room orders reuse their order type as the
 * request id, so the shared response handler can tell which LiveData should receive the parsed
 * GameStartReturn. A LiveData getter must have been called before its request completes, because
 * the callbacks post straight into the fields. Failures never surface as exceptions; they arrive
 * as placeholder beans carrying a result code, as a null value, or as an observer call on
 * NotificationCenter.
 */
package com.game;

import com.Utilities.HostSetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.czrong.baselibrary.utils.GsonUtils;
import com.czrong.baselibrary.utils.ToastUtils;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.model.BaseAppModel;
import com.talrodor.callback.game.OnGameOrderCallBack;
import com.talrodor.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GameViewModel extends ViewModel {
    private static final String TAG = "GameViewModel";
    //进入房间
    private MutableLiveData<GameStartReturn> intoRoomLiveData;
    //刷新房间数据
    private MutableLiveData<GameStartReturn> refreshRoomLiveData;
    //上机
    private MutableLiveData<GameStartReturn> upMachineLiveData;
    //下机
    private MutableLiveData<GameStartReturn> downMachineLiveData;
    //退出房间
    private MutableLiveData<GameStartReturn> signOutRoomLiveData;
    //充值列表
    private MutableLiveData<String> rechargeLiveData;
    //摇杆和投币
    private MutableLiveData<CoinAndSwingBean> gameOrderLiveData;

    //进入房间
    public MutableLiveData<GameStartReturn> getIntoRoomLiveData() {
        // The field is created once and then reused, so observers attached earlier stay attached;
        // gameRoomDataResponse posts into this field without a null check.
        if (intoRoomLiveData == null) {
            intoRoomLiveData = new MutableLiveData<>();
        }
        return intoRoomLiveData;
    }

    //刷新房间数据
    public MutableLiveData<GameStartReturn> getRefreshRoomLiveData() {
        if (refreshRoomLiveData == null) {
            refreshRoomLiveData = new MutableLiveData<>();
        }
        return refreshRoomLiveData;
    }

    //上机
    public MutableLiveData<GameStartReturn> getObtainMachineLiveData() {
        if (upMachineLiveData == null) {
            upMachineLiveData = new MutableLiveData<>();
        }
        return upMachineLiveData;
    }

    //下机
    public MutableLiveData<GameStartReturn> getDownMachineLiveData() {
        if (downMachineLiveData == null) {
            downMachineLiveData = new MutableLiveData<>();
        }
        return downMachineLiveData;
    }

    //退出房间
    public MutableLiveData<GameStartReturn> getSignOutRoomLiveData() {
        if (signOutRoomLiveData == null) {
            signOutRoomLiveData = new MutableLiveData<>();
        }
        return signOutRoomLiveData;
    }

    //充值列表，每次获取时重新请求
    public MutableLiveData<String> getRechargeLiveData() {
        if (rechargeLiveData == null) {
            rechargeLiveData = new MutableLiveData<>();
        }
        // A new request is sent on every call, even when the LiveData already exists, so each call
        // brings a fresh list; observers get the raw response string, or null on a network error.
        getGameRechargeList();
        return rechargeLiveData;
    }

    public MutableLiveData<CoinAndSwingBean> getGameOrderLiveData() {
        if (gameOrderLiveData == null) {
            gameOrderLiveData = new MutableLiveData<>();
        }
        return gameOrderLiveData;
    }

    /**
     * orderType is sent as the server "state" value and also serves as the request id; a null
     * game, or an empty user_id, machine_id or user_code, ends the call without a request and
     * without posting anything.
     */
    public void postGameRoomOrder(final int orderType, GameItem game) {
        if (game == null) {
            return;
        }
        JSONObject jb = new JSONObject();
        String url = HostSetting.url("http://game-server.example/Game_Web//doll_updateDollData.do");

        try {
            // Each required value is checked just before it is added, so an early return leaves
            // the partly built JSON unused and nothing is sent.
            if (TextUtils.isEmpty(game.data.getUser_id())) return;
            jb.put("user_id", game.data.getUser_id());
            if (TextUtils.isEmpty(game.data.getMachine_id())) return;
            jb.put("machine_id", game.data.getMachine_id());
            jb.put("state", String.valueOf(orderType));
            if (TextUtils.isEmpty(game.data.getUser_code())) return;
            jb.put("user_code", game.data.getUser_code());
            // machine_group_num is the only value added without an emptiness check.
            jb.put("machine_group_num", game.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "RoomOrder URL=" + url + " params=" + jb.toString());
        // Setting the id to orderType lets both callbacks pass it on as the routing key to
        // gameRoomDataResponse.
        OkHttpUtils.post()
                .id(orderType)
                .url(url + "?version_num=1.4.2&phoneSys=android")
                .addParams("mapStr", jb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError id=" + id + call.toString() + e.getMessage());
                        // On a network error the observer gets an empty GameStartReturn whose
                        // result code is the order index itself, not a server code.
                        GameStartReturn item = new GameStartReturn();
                        item.setResultCode(id);
                        gameRoomDataResponse(id, item);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse id=" + id + " response=" + response);
                        try {
                            // A body that is the literal "error", or an empty body, is treated
                            // like a network failure and gets the same placeholder.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                GameStartReturn item = new GameStartReturn();
                                item.setResultCode(id);
                                gameRoomDataResponse(id, item);
                            } else {
                                // If the body is not valid JSON, getStartGameReturnInfo throws a
                                // JSONException, and the catch below posts the same placeholder as
                                // the failure paths.
                                GameStartReturn gsr = GameStartReturn.getStartGameReturnInfo(response);
                                gameRoomDataResponse(id, gsr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GameStartReturn item = new GameStartReturn();
                            item.setResultCode(id);
                            gameRoomDataResponse(id, item);
                        }
                    }
                });
    }

    /**
     * Matches the id against the GameRoomOrderType indices one at a time; an id that matches none
     * of them is dropped without notice, and the target field must already exist through its
     * getter.
     */
    private void gameRoomDataResponse(int orderType, GameStartReturn gsr) {
        if (orderType == GameRoomOrderType.ENTERING_THE_ROOM.getIndex()) {
            intoRoomLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.TIMED_REFRESH.getIndex()) {
            refreshRoomLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.START_GAME.getIndex()) {
            upMachineLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.OUT_GAME.getIndex()) {
            downMachineLiveData.postValue(gsr);
        } else if (orderType == GameRoomOrderType.OUT_ROOM.getIndex()) {
            signOutRoomLiveData.postValue(gsr);
        }
    }

    //充值列表
    private void getGameRechargeList() {
        String url = HostSetting.url("http://game-server.example/Game_Web/userIndex_getutil_recharge_list.do");
        JSONObject jb = new JSONObject();
        try {
            // Unlike the room orders, this request takes the user identity from BaseAppModel and
            // not from a GameItem.
            jb.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            jb.put("user_code", BaseAppModel.INSTANCE.userModel().getUserCode());
            jb.put("list_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(url)
                .addParams("mapStr", jb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Null stands for failure here, so an observer of getRechargeLiveData must
                        // handle a null value.
                        rechargeLiveData.postValue(null);
                        Log.e(TAG, "RechargeList onError=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "RechargeList response=" + response);
                        rechargeLiveData.postValue(response);
                    }
                });
    }

    //推币机
    public void postGameOrder(int message, GameItem game) {
        // A message of 0 sends nothing; any other value is sent as its decimal string.
        if (message == 0) {
            return;
        }
        String url_game = HostSetting.url("http://game-server.example/Game_Web//doll_TuiBiJi.do");
        Map<String, String> map = new HashMap<>();
        JSONObject jb = new JSONObject();
        try {
            jb.put("user_id", game.data.getUser_id());
            jb.put("machine_id", game.data.getMachine_id());
            jb.put("machine_alias", game.data.getMachine_alias());
            jb.put("message", String.valueOf(message));
            jb.put("machine_name", game.data.getMachine_number());
            jb.put("user_code", game.data.getUser_code());
            //六位随机数
            jb.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", jb.toString());

        Log.e(TAG, "postGameOrder params=" + jb.toString() + " url=" + url_game);
        OkHttpUtils.post()
                .id(message)
                .url(url_game)
                .addParams("mapStr", jb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures skip gameOrderLiveData and go to the
                        // OnGameOrderCallBack observer instead, so a screen has to listen on both
                        // channels to see every outcome.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                            CoinAndSwingBean bean = new CoinAndSwingBean();
                            // -10 marks an empty body or an "error" body; the parse-failure branch
                            // below uses the same code, so observers cannot tell the two apart.
                            bean.setResultCode(-10);
                            gameOrderLiveData.postValue(bean);
                            return;
                        }
                        CoinAndSwingBean bean;
                        try {
                            // Any exception during Gson parsing falls through to the -10
                            // placeholder, so the LiveData always receives a bean for every
                            // response that arrives.
                            bean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                            gameOrderLiveData.postValue(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bean = new CoinAndSwingBean();
                            bean.setResultCode(-10);
                            gameOrderLiveData.postValue(bean);
                        }
                    }
                });
    }

    /**
     * Sends a player's text message for a machine and does not report back: errors are ignored and
     * the response is only logged.
     */
    public void sendComment(String machineId, String useId, String userCode, String infoText, String commentType) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("machine_id", machineId);
            jb.put("user_id", useId);
            jb.put("user_code", userCode);
            jb.put("info_text", infoText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "sendComment params=" + jb.toString());
        OkHttpUtils.post()
                .url(HostSetting.url("http://game-server.example/Game_Web/doll_addMsg.do"))
                .addParams("mapStr", jb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "sendComment response=" + response);
                    }
                });
    }

    /**
     * Sends a repair report for a machine; the callback holds on to the given context until a
     * response or an error arrives.
     */
    public void sendFix(Context context, String machineId, String machineName, String useId, String userCode) {
        JSONObject jb = new JSONObject();
        try {
            jb.put("machine_id", machineId);
            jb.put("machine_name", machineName);
            jb.put("user_id", useId);
            jb.put("user_code", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "fix params=" + jb.toString());
        OkHttpUtils.post()
                .url(HostSetting.url("http://game-server.example/Game_Web/doll_addMachineService.do"))
                .addParams("mapStr", jb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "fix params=" + response);
                        // The thank-you toast appears for any response body, since the body is not
                        // checked; a network error shows nothing.
                        ToastUtils.showToast(context, "上报成功，感谢您的反馈！");
                    }
                });
    }
}
