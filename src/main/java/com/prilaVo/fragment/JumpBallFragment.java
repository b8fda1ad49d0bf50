/*
 * Runs the jump-ball game screen. It reads a GameItem from the arguments, wires the buttons
 * through the view delegate, and observes the activity-scoped JumpBallGameViewModel for room
 * entry, refresh, machine start, stop and order results. A 46-second MyCountDownTimer is the idle
 * clock: every push or win restarts it, at 5 seconds left it opens a countdown dialog, and when it
 * runs out the fragment sends the leave-game order. While the machine is held, operateRunnable
 * polls the order endpoint once a second through postGameOrder, and the replies update the shown
 * balance. Every button checks the user_cost on gameItem.data against machine_price before it
 * sends an order.
 */
package com.prilaVo.fragment;

import com.Utilities.HostSetting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.Utilities.Logger;
import com.base.presenter.FragmentPresenter;
import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.czrong.baselibrary.utils.GsonUtils;
import com.czrong.baselibrary.utils.ToastUtils;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.enums.GameStatusTypeEnum;
import com.game.JumpBallGameActivity;
import com.game.JumpBallGameViewModel;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ToastHelper;
import com.talrodor.callback.game.OnGameOrderCallBack;
import com.talrodor.notificationframe.NotificationCenter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpBallFragment extends FragmentPresenter<JumpBallFragmentDelegate> {
    private OnOperationMusicListener musicListener;
    private static final String TAG = "JumpBallFragment";

    protected JumpBallGameActivity gameActivity;
    private TextView tvSeeTime,tvSeeTimeDesc,tvCharterTime,tvCharterTimeDesc,tvServiceTime;
    private LinearLayout test_chat_linearLayout;
    private OnBtnClickListener showDialogListener;
    private GameItem gameItem;
    //是否静音
    private boolean isSoundCheck = false;
    private JumpBallGameViewModel viewModel;
    private View push_coin_machine_get_coin_btn;
    private ImageView push_coin_machine_coin_btn;
    /**
     * Built lazily on the first coin-button press and reused after that; when its 3000 ms run out
     * it re-enables the coin button.
     */
    private CountDownTimer threeMillisDownTimer;
    private OnRefreshUserBalanceListener balanceListener;
    /**
     * Time of the last ACTION_DOWN recorded by MyTouchListener.
     */
    private long openCannonDownTime = 0L;
    /**
     * Static and created with the no-arg constructor, so it is bound to the Looper of the thread
     * that initializes the class and is shared by every instance; callbacks are removed per
     * runnable, never cleared wholesale.
     */
    private static final Handler handler = new Handler();
    /**
     * Created in onViewCreated and set to null in onDestroy; getCoinResult null-checks it for that
     * reason.
     */
    private MyCountDownTimer downTimer;
    /**
     * Sends SEARCH_COIN through this fragment's own HTTP method, not the view model, and reposts
     * itself every 1000 ms. It runs until removeCallbacks is called for it in removerAutoRunnable,
     * onDestroy or MyCountDownTimer.onFinish.
     */
    Runnable operateRunnable = new Runnable() {
        @Override
        public void run() {
            postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            handler.postDelayed(this, 1000);
        }

    };

    /**
     * Only gameItem goes into the arguments bundle; the three listeners are plain fields, so the
     * handlers null-check them before each use.
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener musicListener, OnBtnClickListener showDialogListener,OnRefreshUserBalanceListener balanceListener) {
        JumpBallFragment fragment = new JumpBallFragment();
        fragment.musicListener = musicListener;
        fragment.showDialogListener = showDialogListener;
        fragment.balanceListener = balanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_BUNDLE",gameItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<JumpBallFragmentDelegate> getDelegateClass() {
        return JumpBallFragmentDelegate.class;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // The host must be a JumpBallGameActivity or this cast throws. gameItem is read before
        // super.onViewCreated, so it is already set when the base class runs.
        gameActivity = (JumpBallGameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        super.onViewCreated(rootView, savedInstanceState);
        // Scoped to the activity, so this fragment shares the same instance and LiveData with its
        // host.
        viewModel = ViewModelProviders.of(getActivity()).get(JumpBallGameViewModel.class);
        // The idle countdown is 46 seconds with a tick every second; onPushCoin and onGameReturn
        // restart it from the full length.
        downTimer = new MyCountDownTimer(46*1000, 1000,getActivity());
        initResultLiveData();
        initDefaultData();
    }

    @Override
    public void onResume() {
        super.onResume();
        //未静音时恢复播放背景音乐
        if(JumpBallGameActivity.mPlayer != null && !isSoundCheck){
            gameActivity.mPlayer.play();
        }
    }

    //初始化默认数据
    private void initDefaultData(){
        // A machine_type_cost of "2" picks one balance label and any other non-empty value picks
        // the other; an empty value leaves the layout's text unchanged.
        TextView tvBalanceType = viewDelegate.get(R.id.tv_balance_type);
        if(gameItem!=null){
            viewDelegate.setMachineConsumption(gameItem.data.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.data.getUser_cost());
            if(!TextUtils.isEmpty(gameItem.getData().getMachine_type_cost())){
                if(gameItem.getData().getMachine_type_cost().equals("2")){
                    tvBalanceType.setText("剩余推点：");
                }else{
                    tvBalanceType.setText("剩余南瓜：");
                }
            }
        }

        viewDelegate.get(R.id.push_coin_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoundCheckbox(!isSoundCheck);

            }
        });
        //是否是背景音乐
        if(gameItem != null && !TextUtils.isEmpty(gameItem.data.getUser_is_music())
                && gameItem.data.getUser_is_music().equals("1")){
            // A user_is_music of "1" starts with isSoundCheck true, which shows the muke icon and
            // turns background music off; null, empty or any other value starts with music on.
            setSoundCheckbox(true);
        }else{
            setSoundCheckbox(false);
        }
    }
    //声音开关设置
    private void setSoundCheckbox(boolean is_music){
        // isSoundCheck true maps to setBgMusic(false). gameActivity must already be set, which
        // onViewCreated does before initDefaultData runs.
        isSoundCheck = is_music;
        if(is_music){
            ((ImageView)viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            if(gameActivity.mPlayer != null){
                gameActivity.setBgMusic(false);
            }
        }else {
            ((ImageView)viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if(gameActivity.mPlayer != null){
                gameActivity.setBgMusic(true);
            }
        }
    }


    private void initResultLiveData() {

        /**进入房间数据回调*/
        viewModel.getIntoRoomLiveData().observe(this, gsr -> {
            // Only result code -10 is treated as data to show; any other code is ignored.
            if (gsr == null) {
                return;
            }
            if (-10 == gsr.getResultCode()) {
                Log.e(TAG, "IntoRoomLiveData RoomData size=" + gsr.getRoomData().size());
                updateData(gsr);
            }
        });
        // Unlike the other observers, this one uses the activity as lifecycle owner, so it stays
        // registered for the activity's lifetime rather than the fragment's.
        viewModel.getRefreshRoomLiveData().observe(getActivity(), gsr -> {
            if (gsr == null) {
                return;
            }
            // 正常返回
            if (-10 == gsr.getResultCode()) {
                Log.e(TAG, "RefreshRoom RoomData size=" + gsr.getRoomData().size());
                updateData(gsr);
            }
        });

        /**机器上分回调*/
        viewModel.getObtainMachineLiveData().observe(this, gsr -> {
            if (gsr == null) {
                return;
            }
            // is_game carries the result code that requestObtainMachineBack switches on.
            requestObtainMachineBack(gsr.getIs_game(), gsr.getInfo());
        });

        // Any emission, null included, sets the start-game view to false.
        viewModel.getDownMachineLiveData().observe(this, gsr -> {
            viewDelegate.setStartGameView(false);
        });

        /**退出房间返回*/
        viewModel.getSignOutRoomLiveData().observe(this, gsr -> {

        });

        /**操作指令返回*/
        viewModel.getGameOrderLiveData().observe(this, commandReturn -> {
            // Here result code -10 means no reply, while the room observers treat -10 as the
            // normal result.
            Logger.e("操作指令");
            // 无返回或请求超时
            if (commandReturn == null || commandReturn.getResultCode() == -10) {
                // Undoes the lock set by the get-coin button, then asks the view model for
                // SEARCH_COIN again.
                getCoinResult();
                viewModel.postGameOrder(GameOrderType.SEARCH_COIN.getIndex(),gameItem);
                return;
            }
            // 停止指令类型，恢复按钮并关闭加载框
            if (commandReturn.getOrderType() == GameOrderType.STOP.getIndex()) {
                getCoinResult();
            } else {
                // Long.parseLong throws on a null or non-numeric cost, and nothing here catches
                // it.
                long nowBalance = Long.parseLong(commandReturn.getCost());
                // The win check runs before the stored balance is replaced, so onGameReturn sees
                // the old gameItem cost.
                onGameReturn(commandReturn.getCionCount());
                gameItem.data.setUser_cost(nowBalance);
                this.viewDelegate.setUserAccountBalance(nowBalance);
            }

        });
    }

    /**出币失败成功*/
    private void getCoinResult(){
        // Both buttons are fields assigned in bindEvenListener, which must have run first. start()
        // on the timer restarts the full 46 seconds.
        push_coin_machine_coin_btn.setEnabled(true);
        push_coin_machine_get_coin_btn.setEnabled(true);
        if (downTimer != null) {
            downTimer.start();
        }
        //关闭加载框
        hideLoadingDialog();
    }


    /**
     * 上机结果请求返回
     */
    private void requestObtainMachineBack(String code, String message) {
        //code 0.成功 1.失败 -1.余额不足 -2.已被占用
        if ("0".equals(code)) {    // 上机成功
            // A successful start immediately sends a PUSH_COIN order and restarts the idle timer.
            onPushCoin();
            viewDelegate.showSwingRodAndCoinView(true);
            viewDelegate.setStartGameView(false);
           if(balanceListener!=null){
               // post runs the first poll right away, then the runnable reschedules itself every
               // second. Polling starts only when a balance listener was supplied.
               handler.post(operateRunnable);
           }

        }
        // Each code is checked by its own if, so an unrecognised code does nothing. For "-2" the
        // server message is shown and the activity closes.
        if ("-2".equals(code)) {    // 机器已被占用
            ToastHelper.showToast(getContext(), message);
            getActivity().finish();
        }
        if ("1".equals(code)) {     // 上机失败
            ToastHelper.showToast(getContext(), "上机失败请重试！");
        }
        if ("-1".equals(code)) {    // 余额不足
            if ( showDialogListener != null ) {
                showDialogListener.onRecharge();
            }
        }
    }

    /**更新数据*/
    private void updateData(GameStartReturn gsr) {
        // Overwrites the cached balance so later button checks compare against the server's value.
        gameItem.data.setUser_cost(gsr.getUserCost());
        // 更新按钮和余额
        if (this.viewDelegate != null) {
            // 是否预约，给出不同的按钮
            this.viewDelegate.setStartGameView(String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gsr.getIs_gameUser()));

            this.viewDelegate.setUserAccountBalance(gsr.getUserCost());
        }

        // These TextViews are looked up in bindEvenListener, so an update arriving before binding
        // would find them null.
        if (!TextUtils.isEmpty(gsr.getService_time())) {
            tvServiceTime.setText(gsr.getService_time());
        }
        String user_over_time = gsr.getUser_over_time();
        // "n" hides the charter-time row, any other non-empty value shows it with that text, and
        // null or empty leaves it as is. For example, "12:30" shows the row reading 12:30.
        if(!TextUtils.isEmpty(user_over_time) && user_over_time.equals("n")){
            tvCharterTime.setVisibility(View.GONE);
            tvCharterTimeDesc.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(user_over_time)){
            tvCharterTime.setVisibility(View.VISIBLE);
            tvCharterTimeDesc.setVisibility(View.VISIBLE);
            tvCharterTime.setText(user_over_time);
        }
        String user_over_time_out = gsr.getUser_over_time_out();
        // A value of "-1" closes the activity. The room-time check below does the same on its own,
        // so finish may be called twice.
        if(!TextUtils.isEmpty(user_over_time_out) && user_over_time_out.equals("-1")){
            if(gameActivity!=null){
                gameActivity.finish();
            }
        }
        String roomTimeNum = gsr.getRoomTimeNum();
        // Same rule as the charter time: "n" hides the viewing-time row, other non-empty text
        // shows it.
        if(!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")){
            tvSeeTime.setVisibility(View.GONE);
            tvSeeTimeDesc.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(roomTimeNum)){
            tvSeeTime.setVisibility(View.VISIBLE);
            tvSeeTimeDesc.setVisibility(View.VISIBLE);
            tvSeeTime.setText(roomTimeNum);
        }
        String roomTimeOut = gsr.getRoomTimeOut();
        if(!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")){
            if(gameActivity!=null){
                gameActivity.finish();
            }
        }
    }


    @Override
    protected void bindEvenListener() {

        super.bindEvenListener();

        // Toggles the comment input on and off.
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(view -> {
            viewDelegate.setBtnHideShowComment();
        });
        //发送评论
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(view -> {
            // Empty text shows a toast and keeps the input open; otherwise the comment is sent and
            // the input toggled closed.
            String content = viewDelegate.getCommentContent();
            if (!TextUtils.isEmpty(content)) {
                sendComment(content);
                viewDelegate.setBtnHideShowComment();
            } else {
                ToastHelper.showToast(getContext(), "内容不能为空");
            }
        });

        viewDelegate.get(R.id.push_coin_machine_start_game_btn).setOnClickListener(view -> {
            if(gameItem == null){
                return;
            }
            // Equal values pass: cost 100 and price 100 sends START_GAME followed at once by
            // PUSH_COIN, while cost 99 opens recharge instead.
            if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);
                onPushCoin();
                if (musicListener != null) {
                    musicListener.onOperationMusic(11);
                }
            } else {
                if ( showDialogListener != null ) {
                    showDialogListener.onRecharge();
                }
            }
        });

        push_coin_machine_coin_btn = viewDelegate.get(R.id.push_coin_machine_coin_btn);
        push_coin_machine_coin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once and re-enabled by the 3-second timer, which
                // throttles presses; start() on the reused timer restarts it from 3000 ms.
                push_coin_machine_coin_btn.setEnabled(false);
                if(threeMillisDownTimer == null){
                    threeMillisDownTimer = new CountDownTimer(3000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                        @Override
                        public void onFinish() {
                            push_coin_machine_coin_btn.setEnabled(true);
                        }
                    };
                }
                threeMillisDownTimer.start();
                // The timer was already started, so a press that ends in recharge still locks the
                // button for three seconds.
                if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                    if (musicListener != null) {
                        musicListener.onOperationMusic(11);
                    }
                    onPushCoin();
                    return;
                }
                if ( showDialogListener != null ) {
                    showDialogListener.onRecharge();
                }
            }
        });
        push_coin_machine_get_coin_btn = viewDelegate.get(R.id.push_coin_machine_get_coin_btn);
        push_coin_machine_get_coin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends STOP and locks both buttons. It cancels both timers so nothing re-enables
                // them or ends the session while waiting; getCoinResult, run from the order
                // observer, undoes all of this.
                viewModel.postGameOrder(GameOrderType.STOP.getIndex(), gameItem);
                push_coin_machine_get_coin_btn.setEnabled(false);
                push_coin_machine_coin_btn.setEnabled(false);
                if(threeMillisDownTimer!=null){
                    threeMillisDownTimer.cancel();
                }
                if(downTimer!=null){
                    downTimer.cancel();
                }
                showLoadingDialog();
            }
        });

        MaskImageView close_all = viewDelegate.get(R.id.push_coin_machine_close_all);
        close_all.setOnClickListener(view -> {
            // INVISIBLE keeps the panel's layout space, so toggling does not shift the other
            // views.
            if (viewDelegate.get(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.INVISIBLE);
                close_all.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.VISIBLE);
                close_all.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });

        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(view -> {
            if ( showDialogListener != null ) {
                showDialogListener.onRecharge();
            }
        });
        // Looked up here rather than in onViewCreated; updateData writes to these fields.
        tvSeeTime = (TextView) viewDelegate.get(R.id.tv_see_time);
        tvSeeTimeDesc = (TextView) viewDelegate.get(R.id.tv_see_time_desc);
        tvCharterTime = (TextView) viewDelegate.get(R.id.tv_charter_time);
        tvCharterTimeDesc = (TextView) viewDelegate.get(R.id.tv_charter_time_desc);
        tvServiceTime = (TextView) viewDelegate.get(R.id.tv_service_time);
        test_chat_linearLayout = (LinearLayout) viewDelegate.get(R.id.test_chat_ll);

        // Hides the refresh-video hint after 4000 ms through the static handler. The null check
        // covers a delegate that is gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(viewDelegate!=null){
                    viewDelegate.get(R.id.test_btn_refresh_video_desc).setVisibility(View.GONE);
                }
            }
        },4000);
        viewDelegate.get(R.id.push_coin_machine_refresh_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gameActivity.refreshVideo();
            }
        });


    }

    /**
     * An orderType of 0 sends nothing. Otherwise it builds a JSON body with user and machine ids
     * and the order type as a string, and posts it as the mapStr form field, with the order type
     * as the request id. A JSONException is only printed, and the request still goes out with the
     * fields added so far.
     */
    public void postGameOrder(int orderType,GameItem gameItem){
        if(orderType==0){
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("user_id",gameItem.data.getUser_id());
            json.put("machine_id",gameItem.data.getMachine_id());
            json.put("machine_alias",gameItem.data.getMachine_alias());
            json.put("message",String.valueOf(orderType));
            json.put("user_code",gameItem.data.getUser_code());
            // Math.random() * 9 + 1 lies in [1, 10), so rand is in 100000..999999. For example,
            // 0.5 gives 5.5 * 100000 = 550000.
            json.put("rand", (int)((Math.random() * 9 + 1) * 100000));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr",json.toString());
        Log.e(TAG, "postGameOrder params=" + json.toString() +" url="+ "http://game.example/TuiYou_Web//doll_TiaoTiaoQiu.do");
        OkHttpUtils
                .post()
                .id(orderType)
                .url(HostSetting.url("http://game.example/TuiYou_Web//doll_TiaoTiaoQiu.do"))
                .addParams("mapStr",json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only notifies OnGameOrderCallBack observers; buttons
                        // and balance are left unchanged here.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CoinAndSwingBean order = null;
                        // Only a non-empty reply other than the literal "error" is parsed. Every
                        // other reply, and any parse exception, returns without touching the
                        // balance.
                        if(!TextUtils.isEmpty(response) && !TextUtils.equals(response,"error")){
                            try{
                                order = GsonUtils.fromJson(response,CoinAndSwingBean.class);
                                if(order!=null){
                                    // A -10 reply is ignored. Otherwise the cost is applied the
                                    // same way as in the order observer: win check first, then the
                                    // cached balance and the label.
                                    if (order.getResultCode() == -10) {
                                        return;
                                    }
                                    long nowBalance = Long.parseLong(order.getCost());
                                    onGameReturn(order.getCionCount());   // 检查抓取结果
                                    gameItem.data.setUser_cost(nowBalance);
                                    viewDelegate.setUserAccountBalance(nowBalance);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                order = new CoinAndSwingBean();
                                order.setResultCode(-10);
                                if (order.getResultCode() == -10) {
                                    return;
                                }
                                long nowBalance = Long.parseLong(order.getCost());
                                onGameReturn(order.getCionCount());   // 检查抓取结果
                                gameItem.data.setUser_cost(nowBalance);
                                viewDelegate.setUserAccountBalance(nowBalance);
                            }
                            return;
                        }
                        order = new CoinAndSwingBean();
                        order.setResultCode(-10);
                        if (order.getResultCode() == -10) {
                            return;
                        }
                        long nowBalance = Long.parseLong(order.getCost());
                        onGameReturn(order.getCionCount());   // 检查抓取结果
                        gameItem.data.setUser_cost(nowBalance);
                        viewDelegate.setUserAccountBalance(nowBalance);
                    }
                });
    }

    /**
     * Stops the once-a-second poll; onDestroy calls it.
     */
    public void removerAutoRunnable(){
        handler.removeCallbacks(operateRunnable);
    }
    /**
     * cancel followed by start restarts the idle window from 46 seconds. For example, a push with
     * 10 seconds left puts the countdown back at the full length.
     */
    private void onPushCoin() {
        viewModel.postGameOrder(GameOrderType.PUSH_COIN.getIndex(), gameItem);
        downTimer.cancel();
        downTimer.start();
    }

    /*
     * 出币数量大于0时播放音效、重置倒计时并显示结果
     * */
    public void onGameReturn(String is_success) {
        Logger.e("操作指令");
        // A null or empty count stays 0, so nothing happens; a non-numeric string makes
        // Long.parseLong throw.
        long isSuccess = 0;
        if (!TextUtils.isEmpty(is_success)) {
            isSuccess = Long.parseLong(is_success);
        }
        if (isSuccess > 0) {
            if (musicListener != null) {
                Logger.d();
                musicListener.onOperationMusic(10);
            }
            downTimer.cancel();
            downTimer.start();
            viewDelegate.setGameReturn(isSuccess);

        }
    }

    private boolean isClick = true;

    /**
     * Gives pressed and unpressed backgrounds, and acts only on release. If the activity's
     * auto-push is on, it turns it off, removes the given runnable from the shared handler and
     * pushes once; otherwise it just pushes once. A low balance opens recharge. It always returns
     * true, so the view consumes the whole gesture.
     */
    public class MyTouchListener implements View.OnTouchListener {
        private Runnable runnable;

        public MyTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int id = view.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundResource(R.drawable.ic_btn_push_coin_pressed);
                    openCannonDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long openCannonUpTime = System.currentTimeMillis();
                    long openCannonDis = (openCannonUpTime - openCannonDownTime);
                    view.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
                    // Only ACTION_DOWN and ACTION_UP are handled; other actions change nothing and
                    // are still consumed.
                    if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                        if (musicListener != null) {
                            musicListener.onOperationMusic(11);
                        }
                        if(gameActivity.isAutoPush){
                            gameActivity.isAutoPush = false;
                            view.setBackgroundResource(R.drawable.ic_btn_push_coin_unpressed);
                            ToastUtils.showToast(getContext(), "取消自动上票");
                            handler.removeCallbacks(runnable);
                            isClick = false;
                            onPushCoin();
                            return true;

                        }else {
                            onPushCoin();
                        }
                    } else {
                        if ( showDialogListener != null ) {
                            showDialogListener.onRecharge();
                        }
                    }
            }
            return true;
        }
    }

    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };
    @Override
    public void onDestroy() {
        // Nulling the timer makes later getCoinResult calls skip it. Closing the countdown dialog
        // and stopping the poll keep the static handler from firing after the fragment is gone.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer  = null;
        }
        viewDelegate.closeCountdownDialog();
        removerAutoRunnable();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //时钟
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * A weak reference to the activity, so the timer does not keep the activity alive; ticks
         * after it is collected are ignored.
         */
        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity activity) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long l) {
            if (weakReference.get() == null) {
                return;
            }
            // Integer division truncates, so 5400 ms left gives 5 and opens the dialog, while 4900
            // ms gives 4 and only updates its text.
            long second = l / 1000;
            viewDelegate.setDownTimer(second);

            if (second == 5) {
                viewDelegate.showCountdownDialog(getChildFragmentManager(), () -> {
                    // The extra > 0 check means a zero balance goes to recharge even when the
                    // price is zero. A push from this dialog restarts the timer, so the dialog can
                    // appear again on the next run.
                    if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >=
                            gameItem.data.getMachine_price()) {
                        onPushCoin();
                    } else {
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                    }
                });
            }
            // Covers the final seconds, from 5 down to 0, while the dialog is up.
            if (second <= 5) {
                viewDelegate.setCountdownText(second);
            }
        }

        @Override
        public void onFinish() {
            // If the activity is gone or finishing, no leave order is sent. Otherwise it hides the
            // countdown label, sends OUT_GAME, closes the dialog, restores the start view and
            // stops polling.
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isFinishing()) {
                return;
            }
            viewDelegate.get(R.id.push_coin_machine_down_time_tv).setVisibility(View.GONE);
            viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
            viewDelegate.closeCountdownDialog();
            viewDelegate.setStartGameView(true);
            viewDelegate.showSwingRodAndCoinView(false);
            handler.removeCallbacks(operateRunnable);
        }
    }

    private void sendComment(String content) {
        // The input is cleared even when gameItem is null, in which case nothing is sent.
        viewDelegate.cleanCommentContent();
        if (gameItem != null) {
            viewModel.sendComment(gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), content
                    , gameItem.data.getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }

        /**
         * A single loading dialog, created on first use and reused after that.
         */
        private Dialog mProgressDialog = null;//进度条dialog
    public Dialog showLoadingDialog() {
        Dialog dialog = getLoadingDialog();
        TextView tv_loadingmsg = dialog.findViewById(R.id.tv_loadingmsg);
        // The message is set on every show, so the shared dialog always shows the dispensing text.
        tv_loadingmsg.setText("出票中,请勿离开...\n如没成功，再试一次！");
        dialog.show();
        return dialog;
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mProgressDialog != null) {
                mProgressDialog.dismiss();
        }
    }
    private Dialog getLoadingDialog() {
        if (this.mProgressDialog == null) {
            // Uses the activity as context. Back presses and outside touches cannot close it, so
            // only hideLoadingDialog, called from getCoinResult, dismisses it.
            this.mProgressDialog = new Dialog(gameActivity, R.style.progress_dialog);
            this.mProgressDialog.setContentView(R.layout.jump_ball_progressdialog);
            this.mProgressDialog.setCancelable(false);
            this.mProgressDialog.setCanceledOnTouchOutside(false);
            this.mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return this.mProgressDialog;
    }

}
