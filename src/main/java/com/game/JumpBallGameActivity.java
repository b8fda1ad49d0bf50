/*
 * Runs a remote ball-game room screen that plays the machine's live video over WebRTC and keeps
 * the room in step with the server through a view model. onCreate parses a GameItem from the
 * intent JSON, builds stream parameters from its live URL, starts the surface view and sends an
 * entering-the-room order. Room answers either repeat the entry order or start timed refresh
 * orders that repeat every refreshTime ms on a handler shared through a static field. The view
 * reports a local SDP offer, which is POSTed to a pull endpoint; the answer SDP and server
 * signature that come back finish the connection and are reused to stop the stream in onDestroy.
 * Sound effects come from a SoundPool, and background music from a Player published in a static
 * field that is cleared on destroy only while it is still this screen's own.
 */
package com.game;

import com.Utilities.HostSetting;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.Utilities.AsyncHttpURLConnection;
import com.Utilities.Utils;
import com.base.presenter.ActivityPresenter;
import com.base.view.AppDelegate;
import com.bean.GameItem;
import com.czrong.baselibrary.utils.GsonUtils;
import com.enums.GameRoomOrderType;
import com.game.bean.GameStartReturn;
import com.talrovik.application.ForegroundCallbacks;
import com.talrovik.live.qisheng.R;
import com.talrovik.musicc.download.util.Player;
import com.talrovik.util.ToastHelper;
import com.talrovik.view.BackTuibiFragmentDialog;
import com.model.BaseAppModel;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCEvents;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCParameters;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;
import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCSurfaceView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses pick the delegate type T; its layout must contain the game_sv surface view, which
 * onCreate looks up right after super.onCreate.
 */
public abstract class JumpBallGameActivity<T extends AppDelegate> extends ActivityPresenter<T> implements ForegroundCallbacks.Listener {
    private static final String TAG = "GameActivity";
    /**
     * True only between onCreate and the first onResume, so the first resume does not start play a
     * second time after onCreate already did.
     */
    private boolean isFirst = false;

    private boolean isMute = false;
    private boolean isLowLatency = true;
    private boolean isFastStartup = true;
    private int playBuffer = 100;
    private int rotate_degrees = 0; // in degree
    /**
     * Delay in milliseconds before each timed refresh order: 2000 gives one TIMED_REFRESH about
     * every two seconds while the chain runs.
     */
    private int refreshTime = 2000;
    private boolean isMusic = false;

    private PlayerRunnable runnable;

    /**
     * Set by initPlayer from the item's live URL; if that URL is null or has no "://", the value
     * from an earlier initPlayer call is kept.
     */
    private String mWebRTCUrl;
    private LEBWebRTCParameters mLEBWebRTCParameters;
    private String mRequestPullUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream");
    private String mRequestStopUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream");
    /**
     * Server signature from the pull answer; signalingStop sends it back so the server can match
     * the stop request to this session.
     */
    private String mSvrSig;

    private LEBWebRTCSurfaceView lebWebRTCView;

    private float volume;
    private boolean isBgMusic = false;
    protected JumpBallGameViewModel viewModel;
    /**
     * Static so RefreshRunnable and refreshRoom post to the handler of the most recently created
     * screen; ownRefreshHandler keeps this screen's own one so onDestroy can still cancel its
     * callbacks after another screen replaced the static.
     */
    public static Handler refreshHandler;
    private Handler ownRefreshHandler;
    private RefreshRunnable refreshRunnable;
    protected static final String BUNDLE_DATA = "GAME_ITEM_DATA";
    /**
     * Static because PlayerRunnable is a static class and reads it on its worker thread; ownPlayer
     * remembers which instance this screen created.
     */
    public static Player mPlayer;
    private Player ownPlayer;
    protected GameItem gameItem;

    private SoundPool mSoundPool;
    private int btnmusic;
    private int coinMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;

        Utils.setStatusBar(this, false, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The same JSON string is parsed into gameItem and also handed to the user model as user
        // info.
        String data = getIntent().getStringExtra(BUNDLE_DATA);
        gameItem = GsonUtils.fromJson(data, GameItem.class);
        BaseAppModel.INSTANCE.userModel().setUserInfo(data);

        lebWebRTCView = findViewById(R.id.game_sv);

        // initPlayer initialises the view with stream parameters, so it must run before startPlay.
        initPlayer();
        lebWebRTCView.startPlay();

        // refreshHandler is set before initRequestData registers the room observer, because
        // refreshRoom posts nothing while the static is null.
        ownRefreshHandler = new Handler();
        refreshHandler = ownRefreshHandler;

        if (gameItem != null && !TextUtils.isEmpty(gameItem.data.getUser_is_music())
            && gameItem.data.getUser_is_music().equals("1")) {
            setBgMusic(true);
        } else {
            setBgMusic(false);
        }

        // initSoundPool creates and publishes mPlayer, so it must run before initRequestData,
        // whose background music thread does nothing while mPlayer is null.
        initSoundPool();
        viewModel = ViewModelProviders.of(this).get(JumpBallGameViewModel.class);
        refreshRunnable = new RefreshRunnable(this);

        initRequestData();
        ForegroundCallbacks.get(this).addListener(this);
    }

    /**
     * Stores the flag and passes the same value straight to the view's mutePlay.
     */
    public void setBgMusic(boolean bgMusicEnable) {
        isBgMusic = bgMusicEnable;
        lebWebRTCView.mutePlay(isBgMusic);
    }

    public boolean getBgMusic() {
        return isBgMusic;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes restart play, except where Utils.isMIUI() reports true.
        if (!isFirst) {
            if (!Utils.isMIUI()) {
                lebWebRTCView.startPlay();
            }
        }
        isFirst = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Releases the view and rebuilds its parameters from the current gameItem, which makes the
     * view produce a new offer and a new signalling round.
     */
    public void refreshVideo() {
        if (lebWebRTCView != null) {
            lebWebRTCView.stopPlay();
            lebWebRTCView.release();

            initPlayer();
            lebWebRTCView.startPlay();
        }
    }

    public void initRequestData() {
        Log.e(TAG, "initResultLiveData1");

        // Music starts only when the user flag is exactly "1" and an mp3 URL is present.
        if (!TextUtils.isEmpty(gameItem.data.getUser_is_music())
            && gameItem.data.getUser_is_music().equals("1")
            && !TextUtils.isEmpty(gameItem.data.getMachine_mp3())) {
            playBackgroundMusic(gameItem.data.getMachine_mp3());
        }

        // An answer whose result code equals the ENTERING_THE_ROOM index re-sends the entry order;
        // a null answer or any other code schedules a refresh after refreshTime.
        viewModel.getIntoRoomLiveData().observe(this, gsr -> {
            Log.e(TAG, "RefreshRoom gameStartReturn");
            if (gsr != null && GameRoomOrderType.ENTERING_THE_ROOM.getIndex() == gsr.getResultCode()) {
                intoTheRoom();
            } else {
                refreshRoom();
            }
        });

        // Keeps the latest obtain-machine answer, which onDownMachine reads during onDestroy.
        viewModel.getObtainMachineLiveData().observe(this, gameStartReturn -> {
            this.gameStartReturn = gameStartReturn;
        });

        intoTheRoom();
    }

    private void initPlayer() {
        String machineLiveUrl1 = gameItem.data.getMachine_live_url1();

        // Swap the stream URL's scheme for webrtc://
        if (machineLiveUrl1 != null && machineLiveUrl1.contains("://")) {
            mWebRTCUrl = machineLiveUrl1.replace(machineLiveUrl1.split("://")[0] + "://", "webrtc://");

            if (!mWebRTCUrl.startsWith("webrtc://")) {
                mWebRTCUrl = "webrtc://play.stream.example/live/P002";
            }
        }

        Log.d(TAG, "set stream url: " + mWebRTCUrl);
        mLEBWebRTCParameters = new LEBWebRTCParameters();
        mLEBWebRTCParameters.setStreamUrl(mWebRTCUrl);

        mLEBWebRTCParameters.setLoggingSeverity(4);
        mLEBWebRTCParameters.enableHwDecode(true);                                   // 硬件解码
        mLEBWebRTCParameters.setConnectionTimeOutInMs(5000);                         // 5秒超时
        mLEBWebRTCParameters.setStatsReportPeriodInMs(1000);                         // 设置状态回调周期
        mLEBWebRTCParameters.setLoggingSeverity(0);                                  // Log 等级

        // init lebWebRTCView
        initilizeLebWebRTC();
    }

    /**
     * Only onEventOfferCreated has a body; it passes the view's local SDP to signalingStart, which
     * later feeds the server's answer back through setRemoteSDP.
     */
    private void initilizeLebWebRTC() {
        lebWebRTCView.initilize(mLEBWebRTCParameters, new LEBWebRTCEvents() {
            @Override
            public void onEventOfferCreated(String sdp) {
                Log.v(TAG, "LEBWebRTC offer created");
                signalingStart(sdp);
            }

            @Override
            public void onEventConnected() {
            }

            @Override
            public void onEventFirstFrameRendered() {
            }

            @Override
            public void onEventConnectFailed(LEBWebRTCEvents.ConnectionState connectionState) {
            }

            @Override
            public void onEventDisconnect() {
            }

            @Override
            public void onEventResolutionChanged(int width, int height) {
            }

            @Override
            public void onEventStatsReport(LEBWebRTCStatsReport statsReport) {
                // 流状态回调
            }

            @Override
            public void onEventFirstPacketReceived(int iType) {
            }

            @Override
            public void onEventSEIReceived(ByteBuffer sei) {
            }
        });
    }

    private void initSoundPool() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: current volume 7 of a maximum 15 gives about 0.467.
        volume = (float) curVolume / (float) maxVolume;
        // Up to 10 simultaneous streams; load returns the sound ids that play later takes.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        btnmusic = mSoundPool.load(this, R.raw.push_coin_btn, 1);
        /*playGetCoinMusic*/
        coinMusic = mSoundPool.load(this, R.raw.ic_add_coin, 1);

        mPlayer = new Player();
        ownPlayer = mPlayer;
    }

    /**
     * 播放游戏背景音乐 / 房间背景音乐
     */
    protected void playBackgroundMusic(String machineMp3) {
        // The runnable is built on the first call only, so later calls start a new thread that
        // plays the URL given first.
        if (TextUtils.isEmpty(machineMp3))
            return;
        if (runnable == null) {
            runnable = new PlayerRunnable(this, machineMp3);
        }
        new Thread(runnable).start();
    }

    /**
     * Holds the screen weakly so the worker thread does not keep it alive, and reads the static
     * mPlayer at run time, so it does nothing once onDestroy has cleared it.
     */
    public static class PlayerRunnable implements Runnable {
        private String machineMp3;
        private WeakReference<Activity> reference;

        public PlayerRunnable(Activity context, String machineMp3) {
            this.machineMp3 = machineMp3;
            reference = new WeakReference<>(context);
        }

        @Override
        public void run() {
            if (mPlayer != null) {
                if (!TextUtils.isEmpty(machineMp3) &&
                    reference.get() != null) {
                    mPlayer.playUrl(machineMp3);
                }
            }
        }
    }

    public void playCoinBtn() {
    }

    public void playGetCoinMusic() {
        // Full left and right volume, priority 0, no loop, normal rate.
        mSoundPool.play(coinMusic, 1, 1, 0, 0, 1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lebWebRTCView.pausePlay();
        // Lets the device sleep while the screen is hidden; onResume adds the flag back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before the view and player are torn down, using the last obtain-machine answer; the
        // OUT_ROOM order is sent last, after refresh callbacks are cancelled.
        onDownMachine();
        ForegroundCallbacks.get(this).removeListener(this);
        lebWebRTCView.stopPlay();
        lebWebRTCView.release();
        signalingStop();

        if (ownPlayer != null) {
            ownPlayer.pause();
            ownPlayer.stop();
            // Another screen may have replaced the static Player since; only this screen's
            // instance is cleared.
            if (mPlayer == ownPlayer) {
                mPlayer = null;
            }
        }

        // The callbacks are removed before the shared static handler, if this screen's, is set to
        // null. A refreshRoom that arrives later finds null and schedules nothing.
        ownRefreshHandler.removeCallbacks(refreshRunnable);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        if (refreshHandler == ownRefreshHandler) {
            refreshHandler = null;
        }
        signOutRoom();
    }

    /**
     * 判断是否要下机
     */
    private void onDownMachine() {
        // Without any obtain-machine answer nothing is sent; the OUT_GAME order goes out only when
        // is_game is "1" and is_my_game is "0".
        if (gameStartReturn == null) {
            return;
        }
        if ("1".equals(gameStartReturn.getIs_game()) &&
            "0".equals(gameStartReturn.getIs_my_game())) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
        }
    }

    private void intoTheRoom() {
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM.getIndex(), gameItem);
        }
    }

    protected void signOutRoom() {
        if (gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_ROOM.getIndex(), gameItem);
        }
    }

    /**
     * Null until the obtain-machine LiveData delivers its first value.
     */
    private GameStartReturn gameStartReturn;

    /**
     * 重新获取房间数据
     */
    protected void refreshRoom() {
        // Posts once; RefreshRunnable then reposts itself, so refreshes continue every refreshTime
        // until the callbacks are removed.
        if (refreshHandler != null) {
            refreshHandler.postDelayed(refreshRunnable, refreshTime);
        }
    }

    /**
     * Inner class so it can reach viewModel, gameItem and the runnable field; each run sends
     * TIMED_REFRESH and reposts through the static handler.
     */
    public class RefreshRunnable implements Runnable {
        private WeakReference<Activity> reference;
        public RefreshRunnable(Activity context) {
            reference = new WeakReference<>(context);
        }
        @Override
        public void run() {
            if (reference.get() != null) {
                if (viewModel != null) {
                    viewModel.postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH.getIndex(), gameItem);
                    refreshHandler.postDelayed(refreshRunnable, refreshTime);
                }
            }
        }
    }

    /**
     * 充值数据返回后启动充值界面
     */
    private boolean isRechargeObserved = false;

    public void getRechargeList() {
        // The user id is read on the call that registers the observer and captured by it.
        String userId = gameItem.data.getUser_id();

        // The screen observes once; each call still requests the list, and each answer opens the
        // recharge screen once.
        MutableLiveData<String> rechargeLiveData = viewModel.getRechargeLiveData();
        if (isRechargeObserved) {
            return;
        }
        isRechargeObserved = true;
        rechargeLiveData.observe(this, result -> {
            // Each delivered value either shows an error toast, when the result or user id is
            // empty, or opens the recharge screen, which is looked up by class name; if that class
            // is absent only a stack trace is printed.
            if (TextUtils.isEmpty(result) || TextUtils.isEmpty(userId)) {
                ToastHelper.showToast(this, "数据返回错误");
                return;
            }

            try {
                Class rechargeClass = Class.forName("com.talrovik.nanguai.tuiyou.ui.activity.RechargeActivity");
                Intent intent = new Intent(this, rechargeClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    public void onBackListener(boolean isRefund) {
        // With a refund, the dialog's clearing click closes the screen; without one the screen
        // closes at once.
        if (isRefund) {
            BackTuibiFragmentDialog dialog = new BackTuibiFragmentDialog();
            dialog.setMark();
            dialog.setOnClearingClickListener(this::finish);
            dialog.show(getSupportFragmentManager(), dialog.toString());
        } else {
            finish();
        }
    }

    /**
     * Sends a JSON body holding the offer, session fields and stream URL to the pull endpoint,
     * then applies the answer SDP to the view.
     */
    private void signalingStart(String sdp) {
        JSONObject jsonObject = new JSONObject();
        JSONObject sdpJsonObj = new JSONObject();
        jsonPut(sdpJsonObj, "sdp", sdp);
        jsonPut(sdpJsonObj, "type", "offer");
        jsonPut(jsonObject, "localsdp", sdpJsonObj);
        jsonPut(jsonObject, "sessionid", "xxxxxx");
        jsonPut(jsonObject, "clientinfo", "xxxxxx");
        jsonPut(jsonObject, "streamurl", mLEBWebRTCParameters.getStreamUrl());

        Log.d(TAG, "Connecting to signaling server: " + mRequestPullUrl);
        Log.d(TAG, "send offer sdp: " + sdp);

        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection("POST", mRequestPullUrl, jsonObject.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    // Stored whatever errcode says, so signalingStop has it even when no answer
                    // SDP is applied.
                    mSvrSig = json.optString("svrsig");
                    // A response without remotesdp gives "" here, and parsing "" throws
                    // JSONException, which is caught and logged below.
                    JSONObject remoteSdpJsonObj = new JSONObject(json.optString("remotesdp"));
                    String type = remoteSdpJsonObj.optString("type");
                    String sdp = remoteSdpJsonObj.optString("sdp");

                    Log.d(TAG, "response from signaling server: " + response);
                    Log.d(TAG, "svrsig info: " + mSvrSig);

                    if (errcode == 0 && type.equals("answer") && sdp.length() > 0) {
                        Log.d(TAG, "answer sdp = " + sdp);
                        lebWebRTCView.setRemoteSDP(sdp);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                } // catch
            } // onHttpComplete
        }); // AsyncHttpURLConnection
        httpConnection.send();
    }

    /**
     * Turns the checked JSONException into an unchecked one so the request builders need no try
     * blocks.
     */
    private void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Its result is only logged; the screen is already being destroyed when this runs.
     */
    private void signalingStop() {
        JSONObject jsonObject = new JSONObject();
        jsonPut(jsonObject, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        jsonPut(jsonObject, "svrsig", mSvrSig);

        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection("POST", mRequestStopUrl, jsonObject.toString(), "origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    String errmsg = json.optString("errmsg");

                    Log.d(TAG, "response from signling server: " + response);

                    if (errcode == 0) {
                        Log.d(TAG, "request to stop success");
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                } // catch
            } // onHttpComplete
        }); // AsyncHttpURLConnection
        httpConnection.send();
    }

    public boolean isAutoPush = false;
}
