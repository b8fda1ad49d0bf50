/*
 * Runs a live game room. It reads the Game from the intent's JSON extra, plays the machine's
 * stream over WebRTC, and drives room orders and the recharge list through BaseAppModel's game
 * model, whose callbacks land here. The WebRTC path goes from initPlayer building the parameters,
 * to initilize on the view, to onEventOfferCreated posting the offer to the pull endpoint and
 * passing the answer SDP back. onDestroy releases the view and posts the stored svrsig to the stop
 * endpoint. A static handler repeats a timed refresh order, and a SoundPool plus a streamed Player
 * cover button, coin and background audio, gated by the game's music flags.
 */
package com.game.base.act;

import com.Utilities.HostSetting;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.Utilities.AsyncHttpURLConnection;
import com.bean.Game;
import com.czrong.baselibrary.utils.GsonUtils;
import com.czrong.baselibrary.utils.SystemUtil;
import com.czrong.baselibrary.utils.ToastUtils;
import com.enums.GameRoomOrderType;
import com.enums.GameType;
import com.game.base.frt.BaseFragment;
import com.game.bean.GameStartReturn;
import com.interfaces.OnSaveSuccessListener;
import com.talrovik.live.qisheng.R;
import com.talrovik.musicc.download.util.Player;
import com.talrovik.util.ToastHelper;
import com.model.BaseAppModel;
import com.talrodor.callback.game.GetGameRechargeListCallBack;
import com.talrodor.callback.game.OnGameRoomOrderCallBack;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCSurfaceView;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGameActivity extends BaseActivity implements OnGameRoomOrderCallBack, GetGameRechargeListCallBack, LEBWebRTCEvents {
    private static final int PLAYER_EVENT_MSG = 1;
    private static final String TAG = "BaseGameActivity";
    private static final String JSON_DATA = "json_data";
    /**
     * 游戏数据  游戏数据
     *
     */
    public Game game;
    /**
     * Filled by onGetGameRechargeListSuc with the raw string from the recharge request started in
     * onCreate, and null until that answer arrives.
     */
    public String rechargeList;
    public String mImagePath = "";
    private BaseFragment bottomFragment;
    private BaseFragment titleFragment;
    private BaseFragment msgListFragment;
    private LEBWebRTCSurfaceView lebWebRTCView;
    /**
     * Static, so every instance of this class shares it; endRunnable removes only this instance's
     * runnable from it.
     */
    private static final Handler handler = new Handler();


    //拉流地址
    private String mWebRTCUrl = "";
    //信令服务器地址 用于交换sdp
    private String mRequestPullUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream");
    //停止拉流
    private String mRequestStopUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream");
    //服务端返回的svrsig，停止拉流时回传
    private String mSvrSig;
    /**
     * Rebuilt by each initPlayer call, and its stream URL is also sent in both signaling requests.
     */
    private LEBWebRTCParameters mLEBWebRTCParameters;
    /**
     * 页面是否处于前台
     *
     */
    private boolean isShowActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout and the parsed game are set before super.onCreate because
        // BaseActivity.onCreate calls findView and setView, which may need both.
        setContentView(R.layout.base_game_act);
        game = GsonUtils.fromJson(getIntent().getStringExtra(JSON_DATA), Game.class);
        super.onCreate(savedInstanceState);
        /**
         * 设置全屏显示  设置全屏显示  设置全屏显示
         *
         */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /**
         * 初始化webrtc播放器   初始化webrtc播放器  初始化webrtc播放器
         *
         */
        initPlayer();
        lebWebRTCView = findViewById(R.id.base_game_video);
        lebWebRTCView.initilize(mLEBWebRTCParameters, this);
        // machine_flip must be a numeric string, or parseInt throws and onCreate fails; a value of
        // "90" passes 90 to setVideoRotation.
        rotate_degrees = Integer.parseInt(game.getData().getMachine_flip());
        // set the rendering view rotation
        lebWebRTCView.setVideoRotation(rotate_degrees);
        /**
         * 获取页面头部   获取页面头部    获取页面头部
         *
         */
        if (getTitleFragment() != null) {
            Log.e(TAG, "addHead");
            addFragment(getTitleFragment(), R.id.base_game_title_frt);
        }
        /**
         * 添加具体操作页面   添加具体操作页面   添加具体操作页面
         *
         */
        if (getBottomFragment() != null) {
            // The bottom fragment goes into the same container as the title fragment.
            // getBottomFragment is called once for the null check and again for the add, so when a
            // subclass builds a new instance per call, the second one is added.
            addFragment(getBottomFragment(), R.id.base_game_title_frt);
        }

        // The same JSON extra that produced game is handed to the user model. The room-entry order
        // and recharge request sent next answer through this class's callbacks, such as
        // onGameRoomOrderFail and onGetGameRechargeListSuc.
        BaseAppModel.INSTANCE.userModel().setUserInfo(getIntent().getStringExtra(JSON_DATA));
        /**
         * 进入房间的询问   进入房间的询问   进入房间的询问
         *
         */
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM);
        /**
         * 充值数据的请求   充值数据的请求   充值数据的请求
         *
         */
        BaseAppModel.INSTANCE.gameModel().getGameRechargeListList();
        initVoice();
        // This path is handed to the save listener with every snapshot, and nothing here creates
        // the screenshot subdirectory.
        imageSavePath = SystemUtil.getOwnCacheDirectory(this, "TuiYou").getPath() + "/screenshot";
    }

    private boolean isMute = false;//控制是否开启静音

    private int rotate_degrees = 0;

    /**
     * Both flags take the one value, and the stream audio is muted when it is false. onResume
     * passes false when the user's music flag is "1", so the stream goes silent while playMusic
     * plays the machine mp3 instead.
     */
    public void setBgMusic(boolean isBgMusic) {
        this.isBtnMusic = isBgMusic;
        this.isBgMusic = isBgMusic;
        lebWebRTCView.mutePlay(!isBgMusic);
    }

    /**
     * isBtnMusic gates playBtnMusic and playCoinMusic, while isBgMusic is only written here.
     */
    private boolean isBtnMusic = false;
    private boolean isBgMusic = false;

    public void playMusic() {
        if (game != null
                && !TextUtils.isEmpty(game.data.getMachine_mp3())
                && !TextUtils.isEmpty(game.data.getUser_is_music())
                && game.data.getUser_is_music().equals("1")) {

            // player is assigned before the thread starts, so a repeated call finds it non-null
            // and starts no second stream. removeMusic clears it, so the next onResume can start
            // it again.
            if (player == null) {
                final Player newPlayer = new Player();
                player = newPlayer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // playUrl runs on a new thread so the call does not block the UI thread.
                        newPlayer.playUrl(game.data.getMachine_mp3());
                    }
                }).start();
            }
        }
    }

    public void removeMusic() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so that isShowActivity already reports true to anything the
        // resume triggers.
        isShowActivity = true;
        super.onResume();
        lebWebRTCView.startPlay();
        // For example, user_is_music "1" leads to setBgMusic(false), which mutes the stream and
        // turns button sounds off. Any other value, or a null game, leaves the stream audible with
        // button sounds on. The user_music check below can then turn button sounds back on by
        // themselves.
        if (game != null && !TextUtils.isEmpty(game.data.getUser_is_music())
                && game.data.getUser_is_music().equals("1")){
            setBgMusic(false);
        }else{
            setBgMusic(true);
        }

        if (game != null && !TextUtils.isEmpty(game.data.getUser_music()) && game.data.getUser_music().equals("1")) {
            this.isBtnMusic = true;
        }
        playMusic();
        /**
         * 解决锁屏    解决锁屏    解决锁屏
         *
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ToastHelper.showToast(this, "长按3秒对应的按钮后松开手指可以开启自动上票、升级、发炮的功能");
    }

    /**
     * 画面拉黑后，刷新画面    画面卡住后，刷新画面
     *
     */
    public void refreshVideo() {
        // Tears the player down fully and rebuilds the parameters from game, so the stream URL is
        // derived afresh from the current live URL.
        if (lebWebRTCView != null) {
            lebWebRTCView.stopPlay();
            lebWebRTCView.release();
            initPlayer();
            lebWebRTCView.initilize(mLEBWebRTCParameters, this);
            lebWebRTCView.startPlay();
        }
    }

    public void startRefresh() {
        // Posts the refresh at once, after which the runnable reposts itself every getRefreshTime
        // milliseconds. Calling this while a chain is running starts a second chain, and
        // endRunnable removes every pending post of the runnable together.
        handler.post(timedRefreshRunnable);//开始执行定时刷新
    }

    public void startRefreshImmediate() {
        // Starts the same chain as startRefresh, but the first order is sent after 500 ms.
        handler.postDelayed(timedRefreshRunnable, 500);//开始执行定时刷新
    }

    public boolean isShowActivity() {
        return isShowActivity;
    }

    @Override
    protected void onPause() {
        isShowActivity = false;
        super.onPause();
        // The background mp3 is stopped and the stream paused while the screen is hidden, and
        // onResume restarts both.
        removeMusic();
        lebWebRTCView.pausePlay();
        // Undoes the keep-screen-on flag that onResume adds, so the screen stays on only while
        // this activity is resumed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The refresh chain is stopped before the player is released, so no timed order is posted
        // once the screen is gone.
        endRunnable();
        lebWebRTCView.stopPlay();
        lebWebRTCView.release();//释放播放器
        // Sends the svrsig saved from the pull response. If no response arrived, mSvrSig is null,
        // org.json's put drops the key, and the request carries only the stream URL.
        signalingStop(); //取消拉流svrsig记录

    }

    /**
     * 初始化webrtc播放器参数
     */
    private void initPlayer() {
        String rtmpUrl = game.data.getMachine_live_url1();
        if (rtmpUrl != null && rtmpUrl.contains("://")) {
            mWebRTCUrl = rtmpUrl.replace(rtmpUrl.split("://")[0] + "://", "webrtc://");
            if (!mWebRTCUrl.startsWith("webrtc://")) {
                mWebRTCUrl = "webrtc://play.stream.example/live/P002";
            }
        }
        Log.d(TAG, "set stream url: " + mWebRTCUrl);
        // A new parameter object is made on every call, so refreshVideo never reuses the old one.
        mLEBWebRTCParameters = new LEBWebRTCParameters();
        mLEBWebRTCParameters.setStreamUrl(mWebRTCUrl);
        mLEBWebRTCParameters.setLoggingSeverity(4);
        mLEBWebRTCParameters.enableHwDecode(true);
        mLEBWebRTCParameters.setConnectionTimeOutInMs(5000);
        mLEBWebRTCParameters.setStatsReportPeriodInMs(1000);
        // This later call replaces the severity 4 set above, so 0 is the value the player
        // receives.
        mLEBWebRTCParameters.setLoggingSeverity(0);
    }

    @Override
    public void onGameRoomOrderSuc() {

    }

    @Override
    public void onGameRoomOrderSuc(String roomId, GameRoomOrderType currentOrderType, boolean isQueueing, String waitingMessage, GameStartReturn gameStartReturn, String error, String errorCode) {

    }

    /**
     * 游戏固定时间执行的操作  游戏固定时间执行的操作  游戏固定时间执行的操作
     *
     */
    Runnable timedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
            // By reposting itself, the refresh order repeats every getRefreshTime() ms, 2000 by
            // default, until endRunnable removes it.
            handler.postDelayed(this, getRefreshTime());
        }
    };

    @Override
    public void onGameRoomOrderCountDown(int countDown) {

    }

    @Override
    public void onGameRoomOrderFail(String error, String errorCode, String roomId) {
        // Only error "-2" closes the screen, and when roomId is "0" the errorCode text is shown as
        // a toast first. Any other error is ignored here.
        if (TextUtils.equals(error, "-2")) {
            if (roomId.equals("0")) {
                ToastUtils.showToast(this, errorCode);
                finish();
            } else {
                finish();
            }
        }

    }

    @Override
    public void onGetGameRechargeListSuc(String rechargeList) {
        this.rechargeList = rechargeList;
    }

    @Override
    public void onGetGameRechargeListFail() {

    }

    protected BaseFragment getTitleFragment() {
        return null;
    }

    protected BaseFragment getMsgListFragment() {
        return null;
    }

    protected BaseFragment getBottomFragment() {
        return null;
    }

    /**
     * 游戏刷新时间  游戏刷新时间
     *
     */
    protected int getRefreshTime() {
        // Milliseconds between timed refresh orders, which subclasses may override.
        return 2000;
    }

    @Override
    public void findView() {
    }

    @Override
    public void setView() {

    }

    public void endRunnable() {
        handler.removeCallbacks(timedRefreshRunnable);//结束定时刷新
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the stopped state sends one refresh order at once, separate from the
        // timed chain.
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH);
    }

    /**
     * 判断游戏类型  判断游戏类型   判断游戏类型  判断游戏类型
     *
     */
    public abstract GameType getGameType();

    OnSaveSuccessListener onSaveSuccessListener;

    public void setSavePictureCallBack(OnSaveSuccessListener onSaveSuccessListener) {
        this.onSaveSuccessListener = onSaveSuccessListener;
    }

    public void saveUpPicture(String log_id) {
        // Takes a full-scale snapshot, and the listener receives the save path, the bitmap and
        // log_id. Without a listener set through setSavePictureCallBack, the bitmap is dropped.
        lebWebRTCView.takeSnapshot(new LEBWebRTCView.SnapshotListener() {
            @Override
            public void onSnapshot(Bitmap snapshot) {
                if (onSaveSuccessListener != null) {
                    onSaveSuccessListener.onSaveSuccess(imageSavePath, snapshot, log_id);
                }
            }
        }, 1.0f);
    }

    private String imageSavePath;

    public void savePicture() {
        lebWebRTCView.takeSnapshot(new LEBWebRTCView.SnapshotListener() {
            @Override
            public void onSnapshot(Bitmap snapshot) {
                if (onSaveSuccessListener != null) {
                    // Works like saveUpPicture, but tags the snapshot "down" in place of a log id.
                    onSaveSuccessListener.onSaveSuccess(imageSavePath, snapshot, "down");
                }
            }
        }, 1.0f);

    }

    private SoundPool soundPool;
    private float Volume;
    private int maxVolume;
    private int currentVolume;

    public void initVoice() {
        AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
        currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        // For example, a current volume of 7 out of a maximum of 15 gives about 0.467.
        Volume = (currentVolume / (float) maxVolume);
        // Allows up to 10 simultaneous streams on the music stream, and the ids returned by load
        // are kept for playBtnMusic and playCoinMusic.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        btnmusic = soundPool.load(this, R.raw.open_fire_btn, 1);
        coinMusic = soundPool.load(this, R.raw.ic_add_coin, 1);
    }

    private Player player;
    private int btnmusic;
    private int coinMusic;

    public void playBtnMusic() {
        if (isBtnMusic) {
            // Plays at full left and right volume, with priority 0, no loop and normal rate.
            soundPool.play(btnmusic, 1, 1, 0, 0, 1);
        }
    }

    public void playCoinMusic() {
        if (isBtnMusic) {
            soundPool.play(coinMusic, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onEventOfferCreated(String sdp) {
        Log.v(TAG, "LEBWebRTC offer created");
        // The SDK reports its local offer here, and signalingStart trades it with the pull
        // endpoint for the server's answer.
        signalingStart(sdp);
    }

    @Override
    public void onEventConnected() {
        Log.v(TAG, "LEBWebRTC Connected");
    }

    @Override
    public void onEventConnectFailed(ConnectionState state) {
        Log.v(TAG, "LEBWebRTC Connect Failed, state: " + state);
    }

    @Override
    public void onEventDisconnect() {
        Log.v(TAG, "LEBWebRTC Disconnect");
    }

    @Override
    public void onEventFirstPacketReceived(int mediaType) {
        Log.v(TAG, "LEBWebRTC onEventFirstPacketReceived " + mediaType);
    }

    @Override
    public void onEventFirstFrameRendered() {
        Log.v(TAG, "LEBWebRTC onFirstFrameRendered");
    }

    @Override
    public void onEventResolutionChanged(int width, int height) {
        Log.v(TAG, "LEBWebRTC onEventResolutionChanged, width " + width + " height " + height);
    }

    @Override
    public void onEventStatsReport(LEBWebRTCStatsReport statsReport) {
    }

    private void signalingStart(String sdp) {
        JSONObject json = new JSONObject();
        JSONObject jsonVer = new JSONObject();
        jsonPut(jsonVer, "sdp", sdp);
        jsonPut(jsonVer, "type", "offer");
        jsonPut(json, "localsdp", jsonVer);
        jsonPut(json, "sessionid", "xxxxxx");
        jsonPut(json, "clientinfo", "xxxxxx");
        jsonPut(json, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        Log.d(TAG, "Connecting to signaling server: " + mRequestPullUrl);
        Log.d(TAG, "send offer sdp: " + sdp);
        AsyncHttpURLConnection.AsyncHttpEvents mpall = new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.optInt("errcode");
                    // svrsig is stored even when errcode is nonzero, because signalingStop later
                    // sends whatever is stored.
                    mSvrSig = json.optString("svrsig");
                    String remoteSdp = json.optString("remotesdp");
                    // remotesdp is itself a JSON string. If it is absent, optString yields "",
                    // this constructor throws, and the error goes to the catch below.
                    JSONObject jsonRemoteSdp = new JSONObject(remoteSdp);
                    String answerType = jsonRemoteSdp.optString("type");
                    String answerSdp = jsonRemoteSdp.optString("sdp");
                    Log.d(TAG, "response from signaling server: " + response);
                    Log.d(TAG, "svrsig info: " + mSvrSig);
                    // The answer is applied only when errcode is 0, the type is "answer" and the
                    // SDP is non-empty; otherwise the view never gets a remote description.
                    if (errorCode == 0) {
                        if (answerType.equals("answer")) {
                            if (answerSdp.length() > 0) {
                                Log.d(TAG, "answer sdp = " + answerSdp);
                                lebWebRTCView.setRemoteSDP(answerSdp);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }

        };
        // Posts the JSON body to the pull endpoint with content type application/json, and the
        // answer arrives in onHttpComplete above.
        new AsyncHttpURLConnection("POST", mRequestPullUrl, json.toString(), "origin url",
                "application/json", mpall).send();
    }

    private void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Wraps the checked exception so that callers need no try block; org.json throws here,
            // for example, for a non-finite number.
            throw new RuntimeException(e);
        }
    }

    private void signalingStop() {
        JSONObject json = new JSONObject();
        jsonPut(json, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        jsonPut(json, "svrsig", mSvrSig);
        AsyncHttpURLConnection.AsyncHttpEvents mpall = new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.optInt("errcode");
                    json.optString("errmsg");
                    Log.d(TAG, "response from signling server: " + response);
                    // Success is only logged, and failures also reach only the log.
                    if (errorCode == 0) {
                        Log.d(TAG, "request to stop success");
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }

        };
        new AsyncHttpURLConnection("POST", mRequestStopUrl, json.toString(), "origin url",
                "application/json", mpall).send();
    }
}
