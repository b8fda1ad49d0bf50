/*
 * Plays a game machine's live video over WebRTC, plays sound effects and background music, and
 * tells the server when the user enters, refreshes and leaves the machine's room. onCreate reads
 * the GameItem JSON from the intent and builds the player. The player's offer SDP is posted to a
 * signaling endpoint, and the answer is fed back to it. onCreate then sends an enter-room order
 * through GameViewModel, and its results either re-enter or start a timed-refresh loop on a
 * handler. onDestroy stops the stream and the loop and sends the leave orders. The static
 * refreshHandler and mPlayer are shared across instances, and each instance clears them only if
 * they are still its own.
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

public abstract class GameActivity<T extends AppDelegate> extends ActivityPresenter<T> implements ForegroundCallbacks.Listener {


    private static final String TAG = "GameActivity";

    /**
     * Static so it outlives one instance; it is recreated in onCreate and set to null in
     * onDestroy of the screen that created it, so a later refreshRoom from a finished screen posts nothing.
     */
    public static Handler refreshHandler;
    /**
     * Intent extra key; its JSON value is parsed into gameItem and also passed unchanged to the
     * user model.
     */
    protected static final String BUNDLE_DATA = "GAME_ITEM_DATA";
    /**
     * This instance's own handler, kept so onDestroy can cancel its callbacks and tell whether the
     * static refreshHandler still belongs to it.
     */
    private Handler ownRefreshHandler;

    protected GameViewModel viewModel;

    /**
     * True only between onCreate and the first onResume, so that first resume doesn't start
     * playback a second time.
     */
    private boolean isFirst = false;
    /**
     * Latest value from the obtain-machine LiveData; while it is null, onDestroy sends no out-game
     * order.
     */
    private GameStartReturn gameStartReturn;


    private LEBWebRTCSurfaceView lebWebRTCView;

    private String livePath;
    private boolean isMute = false;
    private boolean isLowLatency = true;//减少延时
    private boolean isFastStartup = true;//快速启动
    private int playBuffer = 100;
    protected GameItem gameItem;

    private int rotate_degrees = 0;

    private int refreshTime = 2000;//定时刷新间隔(毫秒)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isFirst = true;
        Utils.setStatusBar(this, false, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String jsonString = getIntent().getStringExtra(BUNDLE_DATA);
        gameItem = GsonUtils.fromJson(jsonString, GameItem.class);
        BaseAppModel.INSTANCE.userModel().setUserInfo(jsonString);

        // The view must be found before initPlayer and setBgMusic, both of which call into it.
        lebWebRTCView = findViewById(R.id.game_sv);
        initPlayer();
        lebWebRTCView.startPlay();
        // Created on the main thread here, so the handler uses the main looper and refresh
        // runnables run on the UI thread.
        ownRefreshHandler = new Handler();
        refreshHandler = ownRefreshHandler;
        // Stream audio is unmuted only when user_is_music is exactly "1"; a null gameItem or any
        // other value mutes it.
        if(gameItem!= null && !TextUtils.isEmpty(gameItem.data.getUser_is_music()) && gameItem.data.getUser_is_music().equals("1")){
            this.setBgMusic(true);
        }else{
            this.setBgMusic(false);
        }
        initSoundPool();
        viewModel = ViewModelProviders.of(this).get(GameViewModel.class);
        // refreshRunnable must exist before initRequestData, because its observers can call
        // refreshRoom, which posts it.
        refreshRunnable = new RefreshRunnable(this);

        initRequestData();

        ForegroundCallbacks.get(this).addListener(this);
    }

    /**
     * Passing true unmutes the stream's audio and false mutes it; the flag is kept for getBgMusic.
     */
    public void setBgMusic(boolean isBgMusic){
        this.isBgMusic= isBgMusic;
        lebWebRTCView.mutePlay(!this.isBgMusic);
    }
    public boolean getBgMusic(){
        return isBgMusic;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume, since onCreate has already started playback; later resumes
        // restart it, except on MIUI devices.
        if(!isFirst) {
            if(!Utils.isMIUI()) {
                lebWebRTCView.startPlay();
            }
        }
        isFirst = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Tears the player down and rebuilds it through initPlayer, so the stream address is
     * recomputed from gameItem before playback restarts.
     */
    public void refreshVideo (){
        if(lebWebRTCView != null){
            lebWebRTCView.stopPlay();
            lebWebRTCView.release();
            initPlayer();
            lebWebRTCView.startPlay();
        }

    }
    public void initRequestData(){
        Log.e(TAG,"initResultLiveData1");
        // Background music starts only when user_is_music is "1" and machine_mp3 is non-empty.
        if(!TextUtils.isEmpty(gameItem.data.getUser_is_music()) && gameItem.data.getUser_is_music().equals("1") ){
            if(!TextUtils.isEmpty(gameItem.data.getMachine_mp3()))
                playBackgroundMusic(gameItem.data.getMachine_mp3());
        }
        // A result whose code equals the enter-room index sends the enter-room order again; any
        // other result, or null, schedules one timed refresh through refreshRoom.
        viewModel.getIntoRoomLiveData().observe(this,gsr->{
            Log.e(TAG,"RefreshRoom gameStartReturn");
            if(gsr != null && GameRoomOrderType.ENTERING_THE_ROOM.getIndex() == gsr.getResultCode()){
                intoTheRoom();
            }else {
                refreshRoom();
            }
        });
        // Only stores the value; onDownMachine reads it when the screen is destroyed.
        viewModel.getObtainMachineLiveData().observe(this,gameStartReturn -> {
            this.gameStartReturn = gameStartReturn;
        });
        // The first enter-room order goes out only after both observers are attached.
        intoTheRoom();
    }

    private String mWebRTCUrl;
    private LEBWebRTCParameters mLEBWebRTCParameters;
    private void initPlayer(){
        String streamUrl = gameItem.data.getMachine_live_url1();
        if (streamUrl != null && streamUrl.contains("://")) {
            String prefix = streamUrl.split("://")[0] + "://";
            mWebRTCUrl = streamUrl.replace(prefix, "webrtc://");

            if (!mWebRTCUrl.startsWith("webrtc://")) {
                mWebRTCUrl = "webrtc://live.example/live/P002";
            }
        }
        Log.d(TAG, "set stream url: " + mWebRTCUrl);

        //
        // parameters initilize
        //
        mLEBWebRTCParameters = new LEBWebRTCParameters();
        mLEBWebRTCParameters.setStreamUrl(mWebRTCUrl);
        mLEBWebRTCParameters.setLoggingSeverity(4);
        mLEBWebRTCParameters.enableHwDecode(true);
        // Connection timeout of 5000 ms, and one stats report every 1000 ms.
        mLEBWebRTCParameters.setConnectionTimeOutInMs(5000);
        mLEBWebRTCParameters.setStatsReportPeriodInMs(1000);

        // Of these callbacks, only offer creation acts: it hands the local SDP to signalingStart,
        // whose answer completes the handshake.
        lebWebRTCView.initilize(mLEBWebRTCParameters, new LEBWebRTCEvents() {
            @Override
            public void onEventConnected() {

            }

            @Override
            public void onEventDisconnect() {

            }

            @Override
            public void onEventStatsReport(LEBWebRTCStatsReport lebWebRTCStatsReport) {

            }

            @Override
            public void onEventResolutionChanged(int i, int i1) {

            }

            @Override
            public void onEventConnectFailed(LEBWebRTCEvents.ConnectionState connectionState) {

            }

            @Override
            public void onEventOfferCreated(String s) {
                Log.v(TAG, "LEBWebRTC offer created");
                signalingStart(s);
            }

            @Override
            public void onEventFirstPacketReceived(int i) {

            }

            @Override
            public void onEventFirstFrameRendered() {

            }

            @Override
            public void onEventSEIReceived(ByteBuffer byteBuffer) {

            }
        });
    }

    private SoundPool mSoundPool;
    private int btnmusic;
    private int coinMusic;
    private float volume;
    /**
     * Static so the static PlayerRunnable can reach it; ownPlayer lets onDestroy stop this
     * screen's player and clear mPlayer only when no newer screen has replaced it.
     */
    public static Player mPlayer;
    private Player ownPlayer;

    private void initSoundPool(){
        // 获取AudioManager引用
        AudioManager mgr = (AudioManager)this.getSystemService(this.AUDIO_SERVICE);
        int streamMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamCur = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Ratio of current to maximum music volume; for example, 5 of 15 gives about 0.33.
        volume = streamCur / (float)streamMax;
        // 最大支持10个音效同时播放并指定声音的类型和文件
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        // SoundPool loads asynchronously; the returned sound IDs are what play takes later.
        btnmusic = this.mSoundPool.load(this,R.raw.push_coin_btn,1);
        coinMusic = this.mSoundPool.load(this,R.raw.ic_add_coin,1);

        mPlayer = new Player();
        ownPlayer = mPlayer;
    }
    private boolean isMusic = false;
    private boolean isBgMusic = false;
    protected void playBackgroundMusic(String songPlayUrl){
        if(TextUtils.isEmpty(songPlayUrl))
            return;
        // The runnable is built on the first call only, so later calls start a new thread that
        // still plays the first call's URL.
        if(runnable == null){
            runnable = new PlayerRunnable(this,songPlayUrl);
        }
        new Thread(runnable).start();
    }
    private PlayerRunnable runnable;
    /**
     * Static, with a weak reference, so the music thread doesn't hold a finished screen in memory;
     * it plays only while the screen and the shared player both still exist.
     */
    public static class PlayerRunnable implements Runnable{
        private String machineMp3;
        private WeakReference<Activity> reference;
        public PlayerRunnable(Activity activity,String machineMp3 ){
            super();
            this.machineMp3 = machineMp3;
            reference = new WeakReference<>(activity);
        }
        @Override
        public void run() {
            if(mPlayer != null && !TextUtils.isEmpty(machineMp3) && reference.get() != null){
                mPlayer.playUrl(machineMp3);
            }
        }
    }

    public void playGetCoinMusic(){
        // Full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(coinMusic,1,1,0,0,1);
    }
    public void playCoinBtn(){
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here is matched by startPlay in onResume; the keep-screen-on flag stays cleared
        // until resume sets it again.
        lebWebRTCView.pausePlay();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before the stream and the loop are torn down, and reads gameStartReturn as the
        // observer last set it.
        onDownMachine();
        ForegroundCallbacks.get(this).removeListener(this);
        // 退出时销毁player
        lebWebRTCView.stopPlay();
        lebWebRTCView.release();
        // signalingStop reads mSvrSig from the last answer; if none arrived, JSONObject.put with a
        // null value leaves svrsig out.
        signalingStop();
        if(ownPlayer != null) {
            ownPlayer.pause();
            ownPlayer.stop();

            if(mPlayer == ownPlayer) {
                mPlayer = null;
            }
        }
        // Cancels pending refreshes on both handlers, since a newer screen may have replaced the
        // static one.
        ownRefreshHandler.removeCallbacks(refreshRunnable);
        if(refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        // Clears the static handler only if it is still this screen's, so a newer screen's loop
        // survives.
        if(refreshHandler == ownRefreshHandler) {
            refreshHandler = null;
        }

        signOutRoom();

    }


    private void onDownMachine() {
        if(gameStartReturn == null){
            return;
        }
        // String comparison, so a null field simply fails the test; out-game is sent only when
        // is_game is "1" and is_my_game is "0".
        if("1".equals(gameStartReturn.getIs_game())&&"0".equals(gameStartReturn.getIs_my_game())){
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(),gameItem);
        }
    }


    private void intoTheRoom(){
        if(gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.ENTERING_THE_ROOM.getIndex(),gameItem);
        }
    }


    protected void signOutRoom(){
        if(gameItem != null) {
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_ROOM.getIndex(),gameItem);
        }
    }

    /**
     * Posts one delayed run; RefreshRunnable reposts itself after each order it sends.
     */
    protected void refreshRoom(){
        if(refreshHandler != null){
            refreshHandler.postDelayed(refreshRunnable,refreshTime);
        }
    }

    private boolean isRechargeObserved = false;

    public void getRechargeList() {
        //判断是否已经登录
        final String user_id = gameItem.data.getUser_id();
        //请求充值列表
        MutableLiveData<String> rechargeLiveData = viewModel.getRechargeLiveData();
        // The screen observes once; each call still requests the list, and each answer opens the
        // recharge screen once.
        if (isRechargeObserved) {
            return;
        }
        isRechargeObserved = true;
        // Opens the recharge screen by class name through reflection; if that class can't be
        // found, only the stack trace is printed. An empty answer or an empty user id shows an
        // error toast instead.
        rechargeLiveData.observe(this,s->{
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(user_id)) {
                try {
                    Class rechargeActivity = Class.forName("com.talrovik.nanguai.tuiyou.ui.activity.RechargeActivity");
                    Intent intentRechargeActivity = new Intent(this, rechargeActivity);
                    startActivity(intentRechargeActivity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.showToast(this, "数据返回错误");
            }
        });
    }

    /**
     * With isDialog true, the screen finishes only when the dialog's clearing action fires;
     * otherwise it finishes at once.
     */
    public void onBackListener(boolean isDialog) {
        if (isDialog) {
            BackTuibiFragmentDialog mBackTuibiFragmentDialog = new BackTuibiFragmentDialog();
            mBackTuibiFragmentDialog.setMark();
            mBackTuibiFragmentDialog.setOnClearingClickListener(()->{
                finish();
            });
            mBackTuibiFragmentDialog.show(this.getSupportFragmentManager(), mBackTuibiFragmentDialog.toString());
        } else {
            finish();
        }

    }


    /**
     * Server signature from the pull answer; signalingStop sends it back.
     */
    private String mSvrSig;


    /**
     * Wraps the local offer SDP with the stream URL in a JSON body and posts it to the pull
     * endpoint; the reply runs on the connection's callback.
     */
    private void signalingStart(String sdp) {
        JSONObject jsonRoot = new JSONObject();
        JSONObject jsonSdp = new JSONObject();

        jsonPut(jsonSdp, "sdp", sdp);
        jsonPut(jsonSdp, "type", "offer");

        jsonPut(jsonRoot, "localsdp", jsonSdp);
        jsonPut(jsonRoot, "sessionid", "xxxxxx");
        jsonPut(jsonRoot, "clientinfo", "xxxxxx");
        jsonPut(jsonRoot, "streamurl", mLEBWebRTCParameters.getStreamUrl());

        Log.d(TAG, "Connecting to signaling server: " + mRequestPullUrl);
        Log.d(TAG, "send offer sdp: " + sdp);

        AsyncHttpURLConnection conn = new AsyncHttpURLConnection("POST", mRequestPullUrl, jsonRoot.toString(),"origin url", "application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // optInt yields 0 when errcode is missing, so a reply without it passes the
                    // success test.
                    int errcode = root.optInt("errcode");
                    mSvrSig = root.optString("svrsig");
                    // remotesdp arrives as a JSON string; if it is missing, optString gives "" and
                    // the parse throws, which lands in the catch below.
                    JSONObject remotesdp = new JSONObject(root.optString("remotesdp"));
                    String sdpType = remotesdp.optString("type");
                    String answerSdp = remotesdp.optString("sdp");

                    Log.d(TAG, "response from signaling server: " + response);
                    Log.d(TAG, "svrsig info: " + mSvrSig);

                    // The remote SDP is set only when errcode is 0, the type is "answer" and the
                    // sdp is non-empty; otherwise no answer is applied.
                    if (errcode == 0) {
                        if (sdpType.equals("answer")) {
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
        });
        conn.send();
    }

    /**
     * Wraps the checked JSONException, which put raises for a null key or a non-finite number, in
     * an unchecked one so callers need no try block.
     */
    private void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both endpoints pass through HostSetting.url; these initializers run at construction, before
     * any signaling call can use them.
     */
    private String mRequestPullUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/pullstream");
    private String mRequestStopUrl = HostSetting.url("https://overseas-webrtc.liveplay.myqcloud.com/webrtc/v1/stopstream");

    private void signalingStop() {
        JSONObject jsonRoot = new JSONObject();
        jsonPut(jsonRoot, "streamurl", mLEBWebRTCParameters.getStreamUrl());
        jsonPut(jsonRoot, "svrsig", mSvrSig);

        AsyncHttpURLConnection conn = new AsyncHttpURLConnection("POST", mRequestStopUrl, jsonRoot.toString(), "origin url","application/json", new AsyncHttpURLConnection.AsyncHttpEvents() {
            @Override
            public void onHttpError(String errorMessage) {
                Log.e(TAG, "connection error: " + errorMessage);
            }

            @Override
            public void onHttpComplete(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    int errCode = root.optInt("errcode");
                    String errMsg = root.optString("errmsg");
                    Log.d(TAG, "response from signling server: " + response);

                    // Success is only logged; a non-zero code is ignored.
                    if (errCode == 0) {
                        Log.d(TAG, "request to stop success");

                    }
                } catch (JSONException e) {
                    Log.d(TAG, "response JSON parsing error: " + e.toString());
                }
            }
        });
        conn.send();
    }


    private GameActivity<T>.RefreshRunnable refreshRunnable;

    /**
     * Inner class so it can reach viewModel, gameItem and the static refreshHandler. Each run
     * sends a timed-refresh order and reschedules itself refreshTime ms later (every 2000 ms by
     * default). It stops when the weak reference is cleared, when viewModel is null, or when
     * onDestroy removes the callback.
     */
    public class RefreshRunnable implements Runnable{
        private WeakReference<Activity> reference;

        public RefreshRunnable(Activity activity){
            super();
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if(reference.get() != null && viewModel != null) {
                viewModel.postGameRoomOrder(GameRoomOrderType.TIMED_REFRESH.getIndex(), gameItem);
                refreshHandler.postDelayed(refreshRunnable, refreshTime);
            }
        }
    }

    public boolean isAutoPush = false;
    public int mProgress = 1;

}
