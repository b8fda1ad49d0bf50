/*
 * Sends game-room, in-game item, comment and repair-report requests as form posts whose single
 * "mapStr" field carries a JSON object, and hands results to the UI through LiveData holders. Room
 * orders and item orders pass their order type as the request id, so each asynchronous callback
 * learns which order it answers and can route its result to the matching holder. The holders are
 * created lazily by their getters, so an observer must fetch the matching holder before the
 * related response arrives. Comment and repair requests post to no holder, and only the repair
 * request reacts to a reply, with a toast.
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

public class JumpBallGameViewModel extends ViewModel {
    /**
     * Log tag shared by every request and callback below; all logging here uses the error level.
     */
    private final static String TAG = "GameViewModel";

    /**
     * Results of room orders, one holder per order type; gameRoomDataResponse picks which holder
     * receives a given response.
     */
    private MutableLiveData<GameStartReturn> intoRoomLiveData;
    private MutableLiveData<GameStartReturn> refreshRoomLiveData;
    private MutableLiveData<GameStartReturn> upMachineLiveData;
    private MutableLiveData<GameStartReturn> downMachineLiveData;
    private MutableLiveData<GameStartReturn> signOutRoomLiveData;
    /**
     * Raw recharge-list response body, or null when that request fails.
     */
    private MutableLiveData<String> rechargeLiveData;
    /**
     * Parsed item-order results; empty, "error" or unparsable replies also arrive here with result
     * code -10, but transport errors go elsewhere.
     */
    private MutableLiveData<CoinAndSwingBean> gameOrderLiveData;

    /**
     * Created on first access and reused afterwards; gameRoomDataResponse posts to the field
     * directly, so this getter must run before an entering-the-room response arrives.
     */
    public MutableLiveData<GameStartReturn> getIntoRoomLiveData() {
        if (intoRoomLiveData == null) {
            intoRoomLiveData = new MutableLiveData<>();
        }
        return intoRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getRefreshRoomLiveData() {
        if (refreshRoomLiveData == null) {
            refreshRoomLiveData = new MutableLiveData<>();
        }
        return refreshRoomLiveData;
    }

    public MutableLiveData<GameStartReturn> getObtainMachineLiveData() {
        if (upMachineLiveData == null) {
            upMachineLiveData = new MutableLiveData<>();
        }
        return upMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getDownMachineLiveData() {
        if (downMachineLiveData == null) {
            downMachineLiveData = new MutableLiveData<>();
        }
        return downMachineLiveData;
    }

    public MutableLiveData<GameStartReturn> getSignOutRoomLiveData() {
        if (signOutRoomLiveData == null) {
            signOutRoomLiveData = new MutableLiveData<>();
        }
        return signOutRoomLiveData;
    }


    /**
     * Unlike the other getters, every call also starts a new recharge-list request, so each call
     * costs a round trip and the result arrives later through the returned holder.
     */
    public MutableLiveData<String> getRechargeLiveData() {
        if (rechargeLiveData == null) {
            rechargeLiveData = new MutableLiveData<>();
        }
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
     * 进房，跳球等指令
     */
    public void postGameRoomOrder(final int orderType, GameItem gameItem) {
        // A null item sends nothing and posts nothing, so observers never hear back for it.
        if (gameItem == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // user_id, machine_id and user_code are required: if any is null or empty the method
            // returns before a request is sent and no holder is updated.
            if (!TextUtils.isEmpty(gameItem.data.getUser_id())) {
                jsonObject.put("user_id", gameItem.data.getUser_id());
            } else {
                return;
            }

            if (!TextUtils.isEmpty(gameItem.data.getMachine_id())) {
                jsonObject.put("machine_id", gameItem.data.getMachine_id());
            } else {
                return;
            }

            // The order type travels both as this "state" string and as the request id below; only
            // the id is used for routing the reply.
            jsonObject.put("state", String.valueOf(orderType));

            if (!TextUtils.isEmpty(gameItem.data.getUser_code())) {
                jsonObject.put("user_code", gameItem.data.getUser_code());
            } else {
                return;
            }

            // Unlike the three identifiers, this value is sent without an emptiness check.
            jsonObject.put("machine_group_num", gameItem.data.getMachine_group_num());
        } catch (JSONException e) {
            // On a JSON error the request is still sent, carrying whatever fields were put before
            // the failure.
            e.printStackTrace();
        }

        Log.e(TAG, "RoomOrder URL=http://api.example/TuiYou_Web//doll_updateDollData.do params="
                + jsonObject.toString());

        // id(orderType) is what makes onError and onResponse receive the order type as their id
        // argument.
        OkHttpUtils.post()
                .id(orderType)
                .url(HostSetting.url("http://api.example/TuiYou_Web//doll_updateDollData.do?version_num=1.4.2&phoneSys=android"))
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError id=" + id + call.toString() + e.getMessage());
                        // On transport failure an otherwise empty result is routed with its result
                        // code set to the order type, so the observer of that order still gets a
                        // value.
                        GameStartReturn infoServer = new GameStartReturn();
                        infoServer.setResultCode(id);
                        gameRoomDataResponse(id, infoServer);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "onResponse id=" + id + " response=" + response);
                        try {
                            // An empty body or the literal "error" is handled like a transport
                            // failure, giving the same empty result.
                            if (TextUtils.equals(response, "error") || TextUtils.isEmpty(response)) {
                                GameStartReturn infoServer = new GameStartReturn();
                                infoServer.setResultCode(id);
                                gameRoomDataResponse(id, infoServer);
                            } else {
                                // A malformed body makes this throw JSONException, which the catch
                                // below turns into the same empty result.
                                GameStartReturn infoServer = GameStartReturn.getStartGameReturnInfo(response);
                                gameRoomDataResponse(id, infoServer);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GameStartReturn infoServer = new GameStartReturn();
                            infoServer.setResultCode(id);
                            gameRoomDataResponse(id, infoServer);
                        }
                    }
                });
    }

    /**
     * 房间数据回调
     */
    private void gameRoomDataResponse(int orderType, GameStartReturn bean) {
        // Routes by order type; an id matching none of these five GameRoomOrderType indexes is
        // dropped. postValue hands the value to the main thread, so this can run on the network
        // callback thread.
        if (orderType == GameRoomOrderType.ENTERING_THE_ROOM.getIndex()) {
            intoRoomLiveData.postValue(bean);
        } else if (orderType == GameRoomOrderType.TIMED_REFRESH.getIndex()) {
            refreshRoomLiveData.postValue(bean);
        } else if (orderType == GameRoomOrderType.START_GAME.getIndex()) {
            upMachineLiveData.postValue(bean);
        } else if (orderType == GameRoomOrderType.OUT_GAME.getIndex()) {
            downMachineLiveData.postValue(bean);
        } else if (orderType == GameRoomOrderType.OUT_ROOM.getIndex()) {
            signOutRoomLiveData.postValue(bean);
        }
    }


    /**
     * 游戏充值
     */
    private void getGameRechargeList() {
        // user_id and user_code come from the app-wide user model rather than a GameItem, and
        // list_type is always 1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", BaseAppModel.INSTANCE.userModel().getUserId());
            jsonObject.put("list_type", 1);
            jsonObject.put("user_code",BaseAppModel.INSTANCE.userModel().getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url(HostSetting.url("http://api.example/TuiYou_Web/userIndex_getutil_recharge_list.do"))
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // null marks failure, so observers of the recharge holder must accept
                        // null.
                        rechargeLiveData.postValue(null);
                        Log.e(TAG, "RechargeList onError=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "RechargeList response=" + response);
                        // The body is passed on unparsed, including an empty or "error" body.
                        rechargeLiveData.postValue(response);
                    }
                });
    }

    /**
     * 道具指令
     */
    public void postGameOrder(final int type, GameItem gameItem) {
        // Type 0 is ignored: no request is sent and no result is posted.
        if (type == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Fields are sent as they are, with none of the emptiness checks done in
            // postGameRoomOrder.
            jsonObject.put("user_id", gameItem.data.getUser_id());
            jsonObject.put("machine_id", gameItem.data.getMachine_id());
            jsonObject.put("machine_alias", gameItem.data.getMachine_alias());
            jsonObject.put("message", String.valueOf(type));
            jsonObject.put("machine_name", gameItem.data.getMachine_number());
            jsonObject.put("user_code", gameItem.data.getUser_code());

            // Math.random() lies in [0, 1), so this yields 100000 to 999999; for example 0.5 gives
            // (4.5 + 1) * 100000 = 550000.
            int num = (int) ((9 * Math.random() + 1) * 100000);
            jsonObject.put("rand", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", jsonObject.toString());
        String url = HostSetting.url("http://api.example/TuiYou_Web//doll_TiaoTiaoQiu.do");
        Log.e(TAG, "postGameOrder params=" + jsonObject.toString() + " url=" + url);

        OkHttpUtils.post()
                .url(url)
                .id(type)
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors bypass gameOrderLiveData and instead notify the
                        // OnGameOrderCallBack observer held by NotificationCenter.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        // Empty or "error" bodies become a result with code -10, tagged with the
                        // order type so the observer can tell which item order failed.
                        if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                            CoinAndSwingBean bean = new CoinAndSwingBean();
                            bean.setResultCode(-10);
                            bean.setOrderType(type);
                            gameOrderLiveData.postValue(bean);
                            return;
                        }
                        try {
                            // Any exception while parsing or tagging falls to the catch, which
                            // posts the same -10 result.
                            CoinAndSwingBean bean = GsonUtils.fromJson(response, CoinAndSwingBean.class);
                            bean.setOrderType(type);
                            gameOrderLiveData.postValue(bean);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            CoinAndSwingBean bean = new CoinAndSwingBean();
                            bean.setResultCode(-10);
                            bean.setOrderType(type);
                            gameOrderLiveData.postValue(bean);
                        }
                    }
                });
    }

    /**
     * Posts a chat message for a machine; the reply is only logged and errors are ignored, so the
     * caller gets no feedback either way.
     */
    public void sendComment(String machine_id, String user_id, String user_code, String info_text, String grade_icon) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_code", user_code);
            jsonObject.put("info_text", info_text);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "sendComment params=" + jsonObject.toString());

        OkHttpUtils.post()
                .url(HostSetting.url("http://api.example/TuiYou_Web/doll_addMsg.do"))
                .addParams("mapStr", jsonObject.toString())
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
     * Reports a machine for repair; any server reply, whatever its content, shows the thank-you
     * toast, while a transport error shows nothing.
     */
    public void sendFix(Context context, String machine_id, String machine_name, String user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("machine_name", machine_name);
            jsonObject.put("user_id", user_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "fix params=" + jsonObject.toString());

        OkHttpUtils.post()
                .url(HostSetting.url("http://api.example/TuiYou_Web/doll_addMachineService.do"))
                .addParams("mapStr", jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "fix params=" + response);
                        // The caller's context is used only when the reply arrives, so it must
                        // still be usable at that time.
                        ToastUtils.showToast(context, "上报成功，感谢您的反馈！");
                    }
                });
    }
}
