/*
 * Runs the push-coin game screen: it reads the game item from its arguments, watches the shared
 * GameViewModel for room, machine and order results, and mirrors balance, timers and chat into the
 * view delegate. Pressing start asks for a machine, and a "0" reply starts a 46-second countdown,
 * shows the joystick and coin controls, and begins a one-second search-coin poll on a shared
 * Handler. Each coin push restarts that countdown. When the countdown finishes, an out-game order
 * is sent and the start view returns. Balance kept in gameItem is refreshed from each order reply
 * and checked before every push, manual or automatic.
 */
package com.prilaVo.fragment;

import com.Utilities.HostSetting;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.game.GameActivity;
import com.game.GameViewModel;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCoinsFragment extends FragmentPresenter<PushCoinsFragmentDelegate> {
    private static final String TAG = "PushCoinsFragment";

    private GameViewModel viewModel;
    /**
     * Holds the info_id of the first chat entry last shown, so a refresh that brings the same
     * newest entry does not rebuild the adapter.
     */
    private String lastChat = "";      //最新一条聊天记录的id
    /**
     * One list reused across updates; it is cleared and refilled, then handed to the delegate's
     * adapter.
     */
    private List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

    /**
     * True means muted; it is read by onResume and by the sound button's toggle.
     */
    private boolean isSoundCheck = false;     //静音 默认不静音  与服务器返回状态正好相反

    private MyCountDownTimer downTimer;

    private TextView tvSeeTime;
    private TextView tvSeeTimeDesc;

    private TextView tvCharterTime;
    private TextView tvCharterTimeDesc;

    protected GameActivity gameActivity;

    /**
     * The listeners are stored straight into fields and not into the Bundle, so an instance
     * rebuilt by the system from its arguments alone has them null; every use below checks for
     * null. Only the GameItem travels in the arguments under "GAME_ITEM_BUNDLE".
     */
    public static Fragment newInstance(GameItem gameItem, OnOperationMusicListener musicListener,
                                       OnBtnClickListener showDialogListener,
                                       OnRefreshUserBalanceListener balanceListener) {
        PushCoinsFragment fragment = new PushCoinsFragment();
        fragment.musicListener = musicListener;
        fragment.showDialogListener = showDialogListener;
        fragment.balanceListener = balanceListener;
        Bundle bundle = new Bundle();
        bundle.putSerializable("GAME_ITEM_BUNDLE", gameItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Class<PushCoinsFragmentDelegate> getDelegateClass() {
        return PushCoinsFragmentDelegate.class;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // gameActivity and gameItem are set before the base call, while viewModel and downTimer
        // only exist after it, so nothing run inside the base call may touch those two.
        gameActivity = (GameActivity) getActivity();
        gameItem = (GameItem) getArguments().getSerializable("GAME_ITEM_BUNDLE");
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(GameViewModel.class);
        // 46 seconds counted in one-second ticks; the tick handler shows the remaining whole
        // seconds on the coin button.
        downTimer = new MyCountDownTimer(46 * 1000, 1000, getActivity());
        initResultLiveData();
        initDefaultData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video sound resumes only when the user has not muted it.
        if (gameActivity.mPlayer != null) {
            if (!isSoundCheck) {
                gameActivity.mPlayer.play();
            }
        }
    }

    private void initDefaultData() {
        //剩余UI   【默认-暂使用默认游戏币】
        TextView tvBalanceType = (TextView) viewDelegate.get(R.id.tv_balance_type);
        if (gameItem != null) {
            // Fills price and balance from the item at once, before any room data arrives from the
            // server.
            viewDelegate.setMachineConsumption(gameItem.data.getMachine_price());
            viewDelegate.setUserAccountBalance(gameItem.data.getUser_cost());
            if (!TextUtils.isEmpty(gameItem.getData().getMachine_type_cost())) {
                // A cost type of "2" selects the points label; any other non-empty value selects
                // the pumpkin label; an empty value leaves the layout's text alone.
                if (gameItem.getData().getMachine_type_cost().equals("2")) {
                    tvBalanceType.setText("剩余推点：");
                } else {
                    tvBalanceType.setText("剩余南瓜：");
                }
            }
        }

        //静音 默认不静音
        viewDelegate.get(R.id.push_coin_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSoundCheckbox(!isSoundCheck);
            }
        });
        // A server value of "1" starts the screen muted; anything else, including a missing value
        // or missing item, starts with sound on.
        if (gameItem != null && !TextUtils.isEmpty(gameItem.data.getUser_is_music()) && gameItem.data.getUser_is_music().equals("1")) {
            setSoundCheckbox(true);
        } else {
            setSoundCheckbox(false);
        }
    }

    /**
     * 设置是否静音
     */
    private void setSoundCheckbox(boolean isSoundCheck) {
        // The field is set first so the next toggle and onResume see the new state even when no
        // player exists yet.
        this.isSoundCheck = isSoundCheck;
        if (isSoundCheck) { //静音
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_muke);
            if (gameActivity.mPlayer != null) {
                gameActivity.setBgMusic(false);
            }
        } else {    //没有静音
            ((ImageView) viewDelegate.get(R.id.push_coin_sound)).setImageResource(R.drawable.push_icon_sound);
            if (gameActivity.mPlayer != null) {
                gameActivity.setBgMusic(true);
            }
        }
    }

    private void initResultLiveData() {
        // Room entry and room refresh feed the same updateData, and only a result code of -10 is
        // applied; any other code is ignored. The refresh observer is tied to the activity's
        // lifecycle, the others to this fragment.
        viewModel.getIntoRoomLiveData().observe(this, gameStartReturn -> {
            if (gameStartReturn == null) {
                return;
            }
            if (-10 == gameStartReturn.getResultCode()) {
                Log.e(TAG, "IntoRoomLiveData RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });

        viewModel.getRefreshRoomLiveData().observe(getActivity(), gameStartReturn -> {
            if (gameStartReturn == null) {
                return;
            }
            if (-10 == gameStartReturn.getResultCode()) {
                Log.e(TAG, "RefreshRoom RoomData size=" + gameStartReturn.getRoomData().size());
                updateData(gameStartReturn);
            }
        });

        viewModel.getObtainMachineLiveData().observe(this, (gameStartReturn) -> {
            if (gameStartReturn == null) {
                return;
            }

            // The is_game value decides the outcome in requestObtainMachineBack, and info is the
            // text shown if the screen must close.
            requestObtainMachineBack(gameStartReturn.getIs_game(), gameStartReturn.getInfo());

        });

        viewModel.getDownMachineLiveData().observe(this, gameStartReturn -> {
            //设置为开始游戏界面
            viewDelegate.setStartGameView(false);
        });

        viewModel.getSignOutRoomLiveData().observe(this, gameStartReturn -> {

        });

        viewModel.getGameOrderLiveData().observe(this, coinAndSwingBean -> {
            Logger.e("操做指令");

            // A null result or code -10 sends a fresh search-coin order through the view model
            // instead of touching the balance.
            if (coinAndSwingBean == null || coinAndSwingBean.getResultCode() == -10) {
                viewModel.postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
                return;
            }

            // The cost string must parse as a long; it becomes the new balance in both the item
            // and the display.
            long userCost = Long.parseLong(coinAndSwingBean.getCost());
            onGameReturn(coinAndSwingBean.getCionCount());
            isAddMoney = true;
            gameItem.data.setUser_cost(userCost);
            viewDelegate.setUserAccountBalance(userCost);
        });

    }

    /**
     * Each known code is tested on its own, so an unknown value does nothing. "0" starts play,
     * "-2" shows info and closes the activity, "1" asks for a retry, and "-1" opens recharge.
     */
    private void requestObtainMachineBack(String msg, String info) {
        if ("0".equals(msg)) { //0 成功 其他 失败
            //开始游戏倒计时
            downTimer.start();

            //显示摇杆和投币按钮
            viewDelegate.showSwingRodAndCoinView(true);

            //隐藏开始游戏界面
            viewDelegate.showStartGameView(false);

            //开始自动查币
            if (balanceListener != null) {
                // A single post is enough: operateRunnable reposts itself every AUTOMATIC_TIME, so
                // the search-coin poll runs each second until its callbacks are removed.
                handler.post(operateRunnable);
            }
        }

        if ("-2".equals(msg)) { //提示后退出界面
            ToastHelper.showToast(getContext(), info);
            getActivity().finish();
        }

        if ("1".equals(msg)) {
            ToastHelper.showToast(getContext(), "上机失败请重试！");
        }

        if ("-1".equals(msg)) { //余额不足，弹充值弹窗
            if (showDialogListener != null) {
                showDialogListener.onRecharge();
            }
        }

    }

    /**
     * 设置房间数据UI
     *
     * @param gameStartReturn
     */
    private void updateData(GameStartReturn gameStartReturn) {
        //用户余额
        gameItem.data.setUser_cost(gameStartReturn.getUserCost());
        //剩余点数/南瓜
        if (viewDelegate != null) {
            //设置是否显示游戏界面
            viewDelegate.setStartGameView(String.valueOf(GameStatusTypeEnum.RESERVE.getIndex()).equals(gameStartReturn.getIs_gameUser()));
            // Shows the start view only when is_gameUser equals the RESERVE index written as a
            // string; the balance shown is the server's.
            viewDelegate.setUserAccountBalance(gameStartReturn.getUserCost());
        }

        //包时时间  "n" 时隐藏，user_over_time_out 为 -1 时退出

        String userOverTime = gameStartReturn.getUser_over_time();
        // "n" hides the charter time, any other non-empty value is shown, and an empty value
        // leaves visibility as it was. These views are looked up in bindEvenListener, which must
        // run before the first room update.
        if (!TextUtils.isEmpty(userOverTime) && userOverTime.equals("n")) {
            tvCharterTime.setVisibility(View.GONE);
            tvCharterTimeDesc.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(userOverTime)) {
            tvCharterTime.setVisibility(View.VISIBLE);
            tvCharterTimeDesc.setVisibility(View.VISIBLE);
            tvCharterTime.setText(userOverTime);
        }

        String userOverTimeOut = gameStartReturn.getUser_over_time_out();
        // A "-1" charter timeout closes the whole game activity, not only this fragment.
        if (!TextUtils.isEmpty(userOverTimeOut) && userOverTimeOut.equals("-1")) {
            if (gameActivity != null) {
                gameActivity.finish();
            }
        }

        //观看时间  "n" 时隐藏，roomTimeOut 为 -1 时退出

        String roomTimeNum = gameStartReturn.getRoomTimeNum();
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            tvSeeTime.setVisibility(View.GONE);
            tvSeeTimeDesc.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            tvSeeTime.setVisibility(View.VISIBLE);
            tvSeeTimeDesc.setVisibility(View.VISIBLE);
            tvSeeTime.setText(roomTimeNum);
        }

        String roomTimeOut = gameStartReturn.getRoomTimeOut();
        // Same rule for watching time: "-1" closes the activity.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1")) {
            //如果到时了直接将此页面结束退出
            if (gameActivity != null) {
                gameActivity.finish();
            }
        }

        //聊天记录
        List<GameStartReturn.ChatDataBean> chatDataBeans = gameStartReturn.getChatData();
        //如果有聊天记录
        if (chatDataBeans.size() != 0) {
            //如果第一条聊天记录与上一次不同 则设置适配器
            if (!lastChat.equals(chatDataBeans.get(0).getInfo_id())) {
                // The newest entry's id is the only thing compared. A new message replaces the
                // whole list; a list whose first id is unchanged is skipped, even if later entries
                // differ.
                chatList.clear();
                chatList.addAll(chatDataBeans);
                viewDelegate.setChatRecordAdapter(chatList, gameStartReturn.getUser_nickname(), gameStartReturn.getUser_img());
                lastChat = chatDataBeans.get(0).getInfo_id();
            }
        }
    }

    private OnOperationMusicListener musicListener;

    private OnBtnClickListener showDialogListener;

    private OnRefreshUserBalanceListener balanceListener;

    private GameItem gameItem;

    /**
     * Base interval in milliseconds for both the search-coin poll and auto-push; auto-push divides
     * it by mProgress.
     */
    private static final int AUTOMATIC_TIME = 1000;

    private TextView push_coin_machine_coin_btn;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //点击查看房间评论讯息
        viewDelegate.get(R.id.push_coin_machine_comment_iv).setOnClickListener(view -> viewDelegate.setBtnHideShowComment());
        //点击发送按钮
        viewDelegate.get(R.id.test_chat_send).setOnClickListener(view -> {
            String talkContent = viewDelegate.getCommentContent();
            if (!TextUtils.isEmpty(talkContent)) {
                sendComment(talkContent);
                //发送后隐藏评论框
                viewDelegate.setBtnHideShowComment();
            } else {
                ToastHelper.showToast(getContext(), "内容不能为空");
            }
        });

        //房间 开始游戏
        viewDelegate.get(R.id.push_coin_machine_start_game_btn).setOnClickListener(v -> {
            //上机
            if (gameItem == null) return;

            // Starting needs a balance at least equal to the machine price. For example, balance
            // 30 and price 20 passes, while balance 10 opens recharge instead.
            if (gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.START_GAME.getIndex(), gameItem);

                // Starting also sends one coin push and arms the countdown, so play begins with a
                // coin already in.
                onPushCoin();

                if (musicListener != null) {
                    musicListener.onOperationMusic(11);
                }
            } else {
                if (showDialogListener != null) {
                    showDialogListener.onRecharge();
                }
            }
        });

        viewDelegate.get(R.id.push_coin_machine_swing_btn).setOnClickListener(v -> {
            //搓摇杆
            if (gameItem != null) {
                // The joystick button sends the STOP order type.
                viewModel.postGameOrder(GameOrderType.STOP.getIndex(), gameItem);
            }
        });

        push_coin_machine_coin_btn = (TextView) viewDelegate.get(R.id.push_coin_machine_coin_btn);

        //投币按钮
        push_coin_machine_coin_btn.setOnTouchListener(new MyTouchListener(coinRunnable));

        viewDelegate.get(R.id.push_coin_machine_fix_btn).setOnClickListener(v -> {
            // Uses gameItem without a null check, so the item must already be loaded.
            viewModel.sendFix(getContext(), gameItem.data.getMachine_id(), gameItem.data.getMachine_number(), gameItem.data.getUser_id(), gameItem.data.getUser_code());
        });

        MaskImageView push_coin_machine_close_all = (MaskImageView) viewDelegate.get(R.id.push_coin_machine_close_all);

        push_coin_machine_close_all.setOnClickListener(v -> {
            //显示或隐藏摇杆、投币按钮，及界面部分组件
            if (viewDelegate.get(R.id.operate_layout).getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the hidden views' space in the layout, so toggling back does not
                // shift other views.
                viewDelegate.get(R.id.operate_layout).setVisibility(View.INVISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
                push_coin_machine_close_all.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_close));
            } else {
                viewDelegate.get(R.id.operate_layout).setVisibility(View.VISIBLE);
                viewDelegate.get(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
                push_coin_machine_close_all.setImageDrawable(getResources().getDrawable(R.drawable.push_coin_open));
            }
        });

        //充值按钮
        viewDelegate.get(R.id.push_coin_machine_recharge_btn).setOnClickListener(v -> {
            if (showDialogListener != null) {
                showDialogListener.onRecharge();
            }
        });

        //找到布局
        tvSeeTime = (TextView) viewDelegate.get(R.id.tv_see_time);

        tvSeeTimeDesc = (TextView) viewDelegate.get(R.id.tv_see_time_desc);

        tvCharterTime = (TextView) viewDelegate.get(R.id.tv_charter_time);

        tvCharterTimeDesc = (TextView) viewDelegate.get(R.id.tv_charter_time_desc);

        //重新刷新视频
        viewDelegate.get(R.id.push_coin_machine_refresh_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameActivity.refreshVideo();
            }
        });
    }

    /**
     * Time of the latest ACTION_DOWN on the coin button; ACTION_UP subtracts it to get the press
     * length.
     */
    private long openCannonDownTime = 0;

    /**
     * Set back to true whenever an order reply updates the balance, and to false when auto-push is
     * cancelled by a tap.
     */
    private boolean isAddMoney = true;

    public class MyTouchListener implements View.OnTouchListener {
        private Runnable runnable;

        public MyTouchListener(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each event is matched to a stage: DOWN only records time and shows the
                    // pressed image, and UP does the work. Other actions fall through and still
                    // return true.
                    v.setBackgroundResource(R.drawable.ic_jump_ball_btn_pressed);
                    openCannonDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long currentTimeMillis = System.currentTimeMillis();
                    long pressTime = currentTimeMillis - openCannonDownTime;
                    v.setBackgroundResource(R.drawable.ic_jump_ball_btn);

                    // With too little balance the release opens recharge and pushes nothing; the
                    // auto-push state is left as it was.
                    if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                        if (showDialogListener != null) {
                            showDialogListener.onRecharge();
                        }
                        return true;
                    }

                    if (musicListener != null) {
                        musicListener.onOperationMusic(11);
                    }
                    //长按且已在游戏中时打开设置
                    if (pressTime >= 1000 && showDialogListener != null) {
                        if (viewDelegate.get(R.id.push_coin_machine_start_game_btn).getVisibility() != View.VISIBLE) {
                            showDialogListener.onSetting();
                        }
                    }
                    // While auto-push is on, a tap turns it off, removes the pending coinRunnable
                    // and pushes one coin by hand.
                    if (gameActivity.isAutoPush) {
                        gameActivity.isAutoPush = false;
                        ToastUtils.showToast(getContext(), "取消自动上票");
                        handler.removeCallbacks(runnable);
                        isClick = false;
                        isAddMoney = false;
                        onPushCoin();
                        return true;
                    }
                    onPushCoin();
                    break;
            }
            return true;
        }
    }

    //***********************自动投币***********************\

    private int mProgress = 1;

    /**
     * Static, so one Handler is shared by every instance; cleanup therefore removes this
     * instance's own runnables by reference.
     */
    private static final Handler handler = new Handler();

    Runnable operateRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls through this fragment's own postGameOrder, not the view model, so replies land
            // in onResponse below.
            postGameOrder(GameOrderType.SEARCH_COIN.getIndex(), gameItem);
            handler.postDelayed(this, AUTOMATIC_TIME);
        }
    };

    Runnable coinRunnable = new Runnable() {
        @Override
        public void run() {

            // Auto-push stops itself once the local balance drops below the machine price, and it
            // opens recharge. The balance here only changes when an order reply arrives.
            if (gameItem.data.getUser_cost() < gameItem.data.getMachine_price()) {
                if (showDialogListener != null) {
                    showDialogListener.onRecharge();
                }
                handler.removeCallbacks(this);
                return;
            }

            onPushCoin();

            // Integer division gives the delay: progress 1 is 1000 ms, 3 is 333 ms and 4 is 250
            // ms, so progress must not be zero.
            handler.postDelayed(this, AUTOMATIC_TIME / mProgress);
            Logger.e("" + AUTOMATIC_TIME / mProgress);
        }
    };

    private boolean isClick = true;

    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    public void setAutoPush(boolean autoPush, int progress) {
        Logger.e("" + progress);
        // Any pending coin loop is removed first, so repeated calls never leave two loops running;
        // calling with false simply stops it.
        handler.removeCallbacks(coinRunnable);
        mProgress = progress;
        if (autoPush) {
            handler.post(coinRunnable);
        }
    }

    public void postGameOrder(int orderType, GameItem gameItem) {

        // Order type 0 is never sent.
        if (orderType == 0) return;

        Map<String, String> params = new HashMap<String, String>();
        JSONObject arrayObject = new JSONObject();
        try {
            arrayObject.put("user_id", gameItem.data.getUser_id());
            arrayObject.put("machine_id", gameItem.data.getMachine_id());
            arrayObject.put("machine_alias", gameItem.data.getMachine_alias());
            arrayObject.put("message", String.valueOf(orderType));
            arrayObject.put("user_code", gameItem.data.getUser_code());
            // Math.random() is in [0,1), so the value lies in [100000, 1000000) before the cast,
            // which gives a six-digit number from 100000 to 999999.
            arrayObject.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("mapStr", arrayObject.toString());
        Log.e(TAG, "postGameOrder message=" + orderType + " url=https://coins.example/Web//doll_TuiBiJi.do");

        // The order type doubles as the request id and comes back as id in the callback for
        // logging.
        OkHttpUtils
                .post()
                .id(orderType)
                .url(HostSetting.url("https://coins.example/Web//doll_TuiBiJi.do"))
                .addParams("mapStr", arrayObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure goes to every registered OnGameOrderCallBack observer;
                        // balance and timers stay unchanged.
                        NotificationCenter.INSTANCE.getObserver(OnGameOrderCallBack.class).onGameOrderFail();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "postGameOrder id=" + id + " response=" + response);
                        // An empty body or the literal "error" changes nothing: the bean built
                        // here carries -10, so its update block is skipped.
                        if (TextUtils.isEmpty(response) || TextUtils.equals(response, "error")) {
                            CoinAndSwingBean bean = new CoinAndSwingBean();
                            bean.setResultCode(-10);//默认写-10
                            if (bean.getResultCode() != -10) {
                                long userCost = Long.parseLong(bean.getCost());
                                onGameReturn(bean.getCionCount());
                                isAddMoney = true;
                                gameItem.data.setUser_cost(userCost);
                                viewDelegate.setUserAccountBalance(userCost);
                            }
                        } else {
                            try {
                                CoinAndSwingBean bean = GsonUtils.fromJson(response, CoinAndSwingBean.class);

                                // Only a parsed reply whose code is not -10 updates coins, balance
                                // and display, the same path the view model's order observer
                                // takes.
                                if (bean != null && bean.getResultCode() != -10) {
                                    long userCost = Long.parseLong(bean.getCost());
                                    onGameReturn(bean.getCionCount());
                                    isAddMoney = true;
                                    gameItem.data.setUser_cost(userCost);
                                    viewDelegate.setUserAccountBalance(userCost);
                                }
                            } catch (Exception e) {
                                // A parse failure is logged and, as in the empty case, leaves the
                                // balance unchanged.
                                e.printStackTrace();
                                CoinAndSwingBean bean = new CoinAndSwingBean();
                                bean.setResultCode(-10);//默认写-10
                                if (bean.getResultCode() != -10) {
                                    long userCost = Long.parseLong(bean.getCost());
                                    onGameReturn(bean.getCionCount());
                                    isAddMoney = true;
                                    gameItem.data.setUser_cost(userCost);
                                    viewDelegate.setUserAccountBalance(userCost);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Stops both the poll and auto-push loops and makes the coin button clickable again; it is
     * safe to call before the button exists.
     */
    public void removerAutoRunnable() {
        handler.removeCallbacks(operateRunnable);
        handler.removeCallbacks(coinRunnable);
        if (push_coin_machine_coin_btn != null)
            push_coin_machine_coin_btn.setClickable(true);
    }

    //点击投币
    private void onPushCoin() {
        // Each push restarts the full 46-second countdown, so the countdown measures idle time
        // since the last coin.
        viewModel.postGameOrder(GameOrderType.PUSH_COIN.getIndex(), gameItem);
        //如果投币游戏倒计时还在继续则重新开始倒计时
        downTimer.cancel();
        downTimer.start();
    }

    public void onGameReturn(String cionCount) {

        Logger.e("操做指令");

        // A missing count is treated as zero. A non-empty count must be numeric.
        long coins = TextUtils.isEmpty(cionCount) ? 0 : Long.parseLong(cionCount);

        // Only a positive win plays sound 10, resets the idle countdown and shows the amount; a
        // zero result does nothing.
        if (coins > 0) {
            if (musicListener != null) {
                Logger.d();
                musicListener.onOperationMusic(10);
            }
            //重新开始游戏倒计时
            downTimer.cancel();
            downTimer.start();
            viewDelegate.setGameReturn(coins);
        }
    }

//***********************自动投币***********************///

    public class MyCountDownTimer extends CountDownTimer {

        /**
         * Holds the activity weakly so ticks and finish do nothing once it has been collected.
         */
        private WeakReference<Activity> weakReference;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, Activity context) {
            super(millisInFuture, countDownInterval);
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (weakReference.get() != null) {
                // Whole seconds are truncated; for example, 5400 ms left gives 5.
                long seconds = millisUntilFinished / 1000;
                push_coin_machine_coin_btn.setText(String.valueOf(seconds) + "s");

                // The dialog opens only on the tick that reads exactly 5. Its confirm pushes a
                // coin when the balance is positive and covers the price; otherwise it opens
                // recharge.
                if (seconds == 5) {
                    viewDelegate.showCountdownDialog(getChildFragmentManager(), () -> {
                        if (gameItem.data.getUser_cost() > 0 && gameItem.data.getUser_cost() >= gameItem.data.getMachine_price()) {
                            onPushCoin();
                        } else {
                            if (showDialogListener != null) {
                                showDialogListener.onRecharge();
                            }
                        }
                    });
                }
                // From 5 down, each tick also updates the dialog's number.
                if (seconds <= 5) {
                    viewDelegate.setCountdownText(seconds);
                }
            }
        }

        @Override
        public void onFinish() {
            // Skipped if the activity is gone or finishing. Otherwise it leaves the machine,
            // closes the dialog, brings back the start view and stops the search-coin poll.
            if (weakReference.get() != null && !weakReference.get().isFinishing()) {
                viewModel.postGameRoomOrder(GameRoomOrderType.OUT_GAME.getIndex(), gameItem);
                /* 关闭 */
                viewDelegate.closeCountdownDialog();
                viewDelegate.showStartGameView(true);
                viewDelegate.showSwingRodAndCoinView(false);
                handler.removeCallbacks(operateRunnable);
            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(String talkContent) {
        // The input is cleared before sending, even when gameItem is null and nothing is sent.
        viewDelegate.cleanCommentContent();
        if (gameItem != null) {
            viewModel.sendComment(gameItem.data.getMachine_id(), gameItem.data.getUser_id(), gameItem.data.getUser_code(), talkContent, gameItem.data.getMachine_group_num());
            viewDelegate.setShowSoftDisk(false);
        }
    }

    @Override
    public void onDestroy() {

        // The timer is cancelled and dropped first so no tick or finish runs against a destroyed
        // view.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        viewDelegate.closeCountdownDialog();
        // Because the Handler is static, pending runnables would keep running and posting orders
        // after destruction unless they are removed here.
        removerAutoRunnable();

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
