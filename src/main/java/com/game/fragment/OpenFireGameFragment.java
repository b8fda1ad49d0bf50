/*
 * Runs the player's screen for one remote cannon machine and passes touches and taps to
 * BaseGameFragment as game orders sent through postGameOrder and postGameRoomOrder. Server room
 * refreshes arrive in gameRoomInfo and onGameRoomOrderSuc, which update the balance, the charter
 * and viewing timers, the announcement and the chat list. A cash-out begins in outMoney or
 * outGameMoney, which snapshot the balance and ask the activity to save a picture. onSaveSuccess
 * uploads that picture on a worker thread, and imageHandler sends the resulting URL back in a
 * cash-out order on the handler's thread. The server's reply reaches returnCheckBalances, which
 * shows the result and leaves or re-enters the game. Auto-repeat runnables on the shared static
 * handler, together with flags such as myCoin, myGameStatusType, isOutMoney and isBackOut, carry
 * state between these steps.
 */
package com.game.fragment;

import com.Utilities.HostSetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Utilities.Logger;
import com.Utilities.Utils;
import com.adapter.ChatRecordAdapter;
import com.czrong.baselibrary.utils.GsonUtils;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.enums.MyGameStatusType;
import com.example.zhouwei.library.CustomPopWindow;
import com.game.activity.OpenFireGameActivity;
import com.game.base.frt.BaseGameFragment;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.MaskImageView;
import com.game.view.MojieGameUserView;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.UploadUtil;
import com.talrovik.view.MyTextView;
import com.talrovik.view.PushCoinSettingDialog;
import com.model.BaseAppModel;
import com.talrodor.callback.user.GetMyCoinCallBack;
import com.talrodor.notificationframe.NotificationCenter;
import com.prilaVo.fragment.TextEditTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies BaseGameFragment with this layout's view ids, views and order types through the small
 * overrides below, and handles the machine's own controls, chat and cash-out flow itself.
 */
public class OpenFireGameFragment
        extends BaseGameFragment
        implements View.OnClickListener {

    /**
     * Base period in milliseconds for the auto-repeat runnables, divided by the chosen progress;
     * with progress 4 a runnable reposts every 1000 / 4 = 250 ms.
     */
    private static final int AUTOMATIC_TIME = 1000;
    /**
     * Uses the activity's simple name, so this fragment's log lines share the activity's tag.
     */
    public static final String TAG = OpenFireGameActivity.class.getSimpleName();
    /**
     * Static, so one handler and its queued runnables outlive any single fragment instance;
     * onDestroy removes the three auto runnables from it for that reason.
     */
    private static final Handler handler = new Handler();
    private MaskImageView btn_game_rule;
    private List<GameStartReturn.ChatDataBean> chatBeans;
    private ListView chatListView;
    private ImageButton fire_machine_down_btn;
    private ImageButton fire_machine_left_btn;
    private ImageButton fire_machine_right_btn;
    private ImageButton fire_machine_upward_btn;
    private RelativeLayout frt_mojie_rl_mover;
    /**
     * 游戏中的操作动画
     */
    private Animation gameAddCoinAnimation1;
    private Animation gameAddCoinAnimation2;
    private Animation gameAddCoinAnimation3;
    private MojieGameUserView gameUserView;
    private MaskImageView ibtCoin;
    private MaskImageView ibtOpenCannon;
    private MaskImageView ibtStrengthenCannon;
    private InputMethodManager imm;
    /**
     * Set when a coin press passes the balance check and cleared by removerAutoRunnable.
     */
    private boolean isAddCoin;
    /**
     * True while coin auto-push is running after it was switched on from the settings dialog; a
     * later short tap on the coin button uses it to cancel auto mode.
     */
    private boolean isLongCoin;
    /**
     * True while auto fire is running after it was chosen in the settings dialog; a short tap on
     * the fire button clears it and stops the repeat.
     */
    private boolean isLongOpenCannon;
    /**
     * True while auto upgrade is on, which a press of at least 1000 ms on the upgrade button
     * switches on; the next tap switches it off.
     */
    private boolean isLongStrengthenCannon;
    private LinearLayout ll_charter;
    private LinearLayout ll_see_time;
    private TextEditTextView mEdtComment;
    private CustomScrollBar mFireAnnouncement;
    private TextView mTxtMoney1;
    private TextView mTxtMoney2;
    private TextView mTxtMoney3;
    private String machine_id;
    /**
     * Snapshot of myCoin taken each time a cash-out begins in outMoney or outGameMoney.
     */
    private long myMoney;
    private MaskImageView openFireCloseAll;
    /**
     * Wall-clock time in milliseconds at which the latest cash-out began.
     */
    private long outMoneyTime;
    private MaskImageView push_coin_machine_comment_iv;
    private CheckBox push_coin_sound;
    private LinearLayout rightButtonLayout;
    private LinearLayout seePeopleRootView;
    private Button startButton;
    private LinearLayout test_chat_linearLayout;
    private RelativeLayout traceroute_rootview;
    private ImageView tvBack;
    private TextView tvMyCoin;
    private TextView tvSeeTime;
    private TextView tvServiceTime;
    private MyTextView tvTimeView;
    private TextView tv_charter_time;
    private String user_id;
    /**
     * Remembers whether the server last sent a charter time, so the show-all toggle in onClick
     * only brings ll_charter back when there is a value to show.
     */
    private boolean isShowCharterTime = false;

    /**
     * Same role as isShowCharterTime, for the viewing-time row ll_see_time.
     */
    private boolean isShowSeeTime = false;
    private float downX = 0f;

    /**
     * Stays false until the first TIMED_REFRESH has loaded myCoin from the server; until then the
     * start button sets the waiting status but does nothing else.
     */
    private boolean getTimeRefresh = false;
    /**
     * Last announcement shown, so an identical text in the next refresh does not reset the
     * scrolling bar.
     */
    private String mLastInfoData = "";
    /**
     * Built on the first gameRoomInfo call and reused afterwards; later refreshes only change the
     * list it holds.
     */
    private ChatRecordAdapter adapterChat = null;

    @Override
    protected int initCountdownTime() {
        // Parses the countdown string from the game data; a null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(gameActivity.game.data.getCountDown());
    }

    @Override
    protected int initPostCoinOrder() {
        return GameOrderType.MJ_PUSH_COIN.getIndex();
    }

    @Override
    protected int initOpenFireOrder() {
        return GameOrderType.MJ_OPEN_FIRE.getIndex();
    }

    @Override
    protected int getCountdownId() {
        return R.id.test_A1_time;
    }

    @Override
    protected View getCountdownView() {
        return tvTimeView;
    }

    @Override
    protected int getMyCoinCountViewId() {
        return R.id.test_current_user_money;
    }

    @Override
    protected TextView getMyCoinCountView() {
        return tvMyCoin;
    }

    @Override
    protected TextView getServiceTimeView() {
        return tvServiceTime;
    }

    @Override
    protected int getPushCoinViewId() {
        return R.id.frt_mojie_right_bottom_ibt_coin;
    }

    @Override
    protected int getStartGameViewId() {
        return (R.id.frt_mojie_btn_start_game);
    }

    @Override
    protected Button getStartGameView() {
        return startButton;
    }

    @Override
    protected MaskImageView gePushCoinView() {
        return ibtCoin;
    }

    @Override
    protected int getGameResUrl() {
        return R.string.post_push_coin_mojie;
    }

    @Override
    protected void endGame() {
        // Hides the in-game controls and the direction pad and shows the start button again, the
        // reverse of startGame.
        rightButtonLayout.setVisibility(View.GONE);
        frt_mojie_rl_mover.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        setMyGame(false);
    }

    @Override
    protected void startGame() {
        rightButtonLayout.setVisibility(View.VISIBLE);
        frt_mojie_rl_mover.setVisibility(View.VISIBLE);
        setMyGame(true);
        startButton.setVisibility(View.GONE);
    }

    @Override
    protected GameOrderType pushCoin() {
        return GameOrderType.MJ_PUSH_COIN;
    }

    @Override
    protected GameOrderType selectCoin() {
        return GameOrderType.MJ_SELECT_ICON;
    }

    @Override
    public void onEndGameTime() {
        // Marks the end as a timeout so that returnCheckBalances posts only OUT_GAME afterwards
        // and does not post START_GAME again.
        myGameStatusType = MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN;
        removerCountdownRun();
        outMoney();
    }

    @Override
    public int startGameBtnBackground() {
        return R.drawable.is_mojie_start_game;
    }

    @Override
    public int othersGameBtnBackground() {
        return R.drawable.select_ic_in_the_game;
    }

    private void closeActivity() {
        // OUT_GAME is posted before OUT_ROOM, and both are sent before the activity finishes, so
        // the room is told the player left even when the activity is already finishing.
        postGameRoomOrder(GameRoomOrderType.OUT_GAME);
        postGameRoomOrder(GameRoomOrderType.OUT_ROOM);

        if (gameActivity != null && !gameActivity.isFinishing()) {
            gameActivity.finish();
        }
    }

    @Override
    public boolean isStartSearch() {
        return false;
    }

    @Override
    protected void gameRoomInfo(String machineId, GameRoomOrderType gameRoomOrderType, boolean isMyGame, String strChairInfo, GameStartReturn data) {
        // Reads the icon adapter's item count before the new room list is applied.
        int it = liveTitleRightUserIconAdapter.getItemCount();

        // The head count comes from the size of the room list, so an empty list shows 0 people.
        personCount.setText(data.getRoomData().size() + "人");
        personDescription.setText("在房间");
        liveTitleRightUserIconAdapter.setRoomUserList(data.getRoomData(), data.getUser_nickname(), data.getUser_img());
        if (positionAdapter != null) {
            positionAdapter.setRoomUserList(data.getPositionData(), data.getUser_nickname(), data.getUser_img());
        }

        // "n" hides the charter row; any other non-empty value is shown as the remaining time; an
        // empty value leaves the row and flag as they were.
        String user_over_time = data.getUser_over_time();
        if (!TextUtils.isEmpty(user_over_time) && user_over_time.equals("n")) {
            isShowCharterTime = false;
            ll_charter.setVisibility(View.GONE);

        } else if (!TextUtils.isEmpty(user_over_time)) {
            isShowCharterTime = true;
            ll_charter.setVisibility(View.VISIBLE);
            tv_charter_time.setText(user_over_time);
        }


        String user_over_time_out = data.getUser_over_time_out();
        // "-1" means the charter time has run out. A player who is in a game is cashed out first,
        // and anyone else leaves the room. isBackOut is set by outGameMoney and stops later
        // refreshes from starting a second cash-out; it is cleared again when the MJ_OUT_MONEY
        // result arrives.
        if (!TextUtils.isEmpty(user_over_time_out) && user_over_time_out.equals("-1") && !isBackOut) {
            if (isMyGame()) {
                outGameMoney();
            } else {
                closeActivity();
            }
        }


        String roomTimeNum = data.getRoomTimeNum();
        // Same rule as the charter time: "n" hides the viewing-time row, other non-empty text is
        // shown, and empty changes nothing.
        if (!TextUtils.isEmpty(roomTimeNum) && roomTimeNum.equals("n")) {
            ll_see_time.setVisibility(View.GONE);
            isShowSeeTime = false;

        } else if (!TextUtils.isEmpty(roomTimeNum)) {
            ll_see_time.setVisibility(View.VISIBLE);
            tvSeeTime.setText(roomTimeNum);
            isShowSeeTime = true;
        }


        String roomTimeOut = data.getRoomTimeOut();
        // A viewing time of "-1" ends the visit the same way a "-1" charter time does, guarded by
        // the same isBackOut flag.
        if (!TextUtils.isEmpty(roomTimeOut) && roomTimeOut.equals("-1") && !isBackOut) {
            if (isMyGame()) {
                outGameMoney();
            } else {
                closeActivity();
            }
        }

        String info_data = data.getInfo_data();
        // The text is shown only when it changes. An empty announcement hides the bar and forgets
        // the last text, so the same message can appear again later.
        if (!info_data.isEmpty()){
            if (!mLastInfoData.equals(info_data)) {
                mLastInfoData = info_data;
                mFireAnnouncement.setVisibility(View.VISIBLE);
                mFireAnnouncement.setText(info_data);
            }
        }else{
            mFireAnnouncement.setVisibility(View.GONE);
            mLastInfoData = "";
        }

        // The list is reused because the adapter keeps a reference to it; clearing it and adding
        // the new rows, then calling notifyDataSetChanged, replaces the chat with the server's
        // latest copy.
        if (chatBeans==null){
            chatBeans = new ArrayList<>();
        }else {
            chatBeans.clear();
        }

        chatBeans.addAll(data.getChatData());
        // The adapter and the click listener are created only once; the listener looks up
        // chatBeans by position at click time, so it always reads the current rows.
        if (adapterChat == null) {
            adapterChat = new ChatRecordAdapter(getActivity(), chatBeans, data.getUser_nickname(), data.getUser_img());

            chatListView.setAdapter(adapterChat);

            chatListView.setOnItemClickListener((adapterView, view, position, l) -> {
                GameStartReturn.ChatDataBean chatData = chatBeans.get(position);
                showReportPop(view, chatData);
            });
        }


        adapterChat.notifyDataSetChanged();
        // Posted so the scroll to the first row runs after the list has laid out the new data.
        chatListView.post(() -> chatListView.setSelection(0));


        /**
         * 判断是否有需要上传的截图
         */
        if (gameActivity != null
                && gameRoomOrderType == GameRoomOrderType.START_GAME
                && !TextUtils.isEmpty(data.getUser_cost_log_id())) {
            gameActivity.saveUpPicture(data.getUser_cost_log_id());
        }
    }

    @Override
    protected int getMyLayout() {
        return R.layout.open_fire_layout;
    }

    @Override
    protected void initView(View view) {

        // Kept for showing and hiding the soft keyboard in setShowSoftDisk and in the tap on
        // traceroute_rootview.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        startButton = view.findViewById(getStartGameViewId());
        rightButtonLayout = view.findViewById(R.id.frt_mojie_right_bottom_layout);
        ibtCoin = view.findViewById(getPushCoinViewId());
        ibtStrengthenCannon = view.findViewById(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon);
        ibtOpenCannon = view.findViewById(R.id.frt_mojie_right_bottom__ibtn_open_cannon);
        frt_mojie_rl_mover = view.findViewById(R.id.frt_mojie_rl_mover);
        fire_machine_upward_btn = view.findViewById(R.id.fire_machine_upward_btn);
        fire_machine_down_btn = view.findViewById(R.id.fire_machine_down_btn);
        fire_machine_left_btn = view.findViewById(R.id.fire_machine_left_btn);
        fire_machine_right_btn = view.findViewById(R.id.fire_machine_right_btn);
        tvMyCoin = view.findViewById(R.id.test_current_user_money);

        tvSeeTime = view.findViewById(R.id.tv_see_time);
        ll_see_time = view.findViewById(R.id.ll_see_time);

        ll_charter = view.findViewById(R.id.ll_charter);
        tv_charter_time = view.findViewById(R.id.tv_charter_time);
        tvServiceTime = view.findViewById(R.id.tv_time);
        tvTimeView = view.findViewById(R.id.test_A1_time);
        mFireAnnouncement = view.findViewById(R.id.fire_tv_announcement);
        seePeopleRootView = view.findViewById(R.id.see_people_root_view);

        openFireCloseAll = view.findViewById(R.id.open_fire_close_all);
        openFireCloseAll.setOnClickListener(this);

        push_coin_machine_comment_iv = view.findViewById(R.id.push_coin_machine_comment_iv);
        push_coin_machine_comment_iv.setOnClickListener(this);
        // 显示右边聊天框的隐藏显示按钮
        showBtn_push_coin_machine_comment(true);

        btn_game_rule = view.findViewById(R.id.btn_game_rule);
        btn_game_rule.setOnClickListener(this);

        tvBack = view.findViewById(R.id.test_btn_back);

        mTxtMoney1 = view.findViewById(R.id.tuibi_money);
        mTxtMoney2 = view.findViewById(R.id.tuibi_money2);
        mTxtMoney3 = view.findViewById(R.id.tuibi_money3);

        view.findViewById(R.id.ibtn_game_kefu).setOnClickListener(this);
        view.findViewById(R.id.test_btn_add_money).setOnClickListener(this);

        push_coin_sound = view.findViewById(R.id.mojie_sound);
        // User_is_music "1" starts the sound box in the muted state; any other value, including
        // empty, shows the sound icon.
        if (gameActivity.game != null && !TextUtils.isEmpty(gameActivity.game.data.getUser_is_music()) && gameActivity.game.data.getUser_is_music().equals("1")) {
            push_coin_sound.setBackgroundResource(R.drawable.push_icon_muke);
        } else {
            push_coin_sound.setBackgroundResource(R.drawable.push_icon_sound);
        }
        // Checked means muted: the background music is stopped and the choice is saved with
        // setBgMusic(false); unchecking plays it again and saves true.
        push_coin_sound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                push_coin_sound.setBackgroundResource(R.drawable.push_icon_muke);
                gameActivity.removeMusic();
                gameActivity.setBgMusic(false);
            } else {

                push_coin_sound.setBackgroundResource(R.drawable.push_icon_sound);
                gameActivity.playMusic();
                gameActivity.setBgMusic(true);
            }
        });

        ((TextView) view.findViewById(R.id.tv_game_position)).setText(gameActivity.game.data.getMachine_number());

        // The user and machine ids are copied here when the view is built;
        // onDumpConfirmClickListener later changes the game data but not these fields.
        user_id = gameActivity.game.data.getUser_id();
        machine_id = gameActivity.game.data.getMachine_id();
        gameUserView = view.findViewById(R.id.push_coin_machine_game_user);

        initCount(view);
        chatListView = view.findViewById(R.id.push_coin_machine_chat_lv);
        mEdtComment = view.findViewById(R.id.test_chat_edt);
        test_chat_linearLayout = view.findViewById(R.id.test_chat_ll);

        traceroute_rootview = view.findViewById(R.id.traceroute_rootview);
        traceroute_rootview.setOnClickListener(this);
        // When the keyboard closes, an open chat bar is hidden and its draft is cleared.
        mEdtComment.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                    test_chat_linearLayout.setVisibility(View.GONE);
                    mEdtComment.setText("");
                }
            }
        });
        // The text is trimmed first, so text that is only spaces counts as empty and shows a toast
        // instead of being sent. A successful send also closes the input bar.
        view.findViewById(R.id.test_chat_send).setOnClickListener(v -> {
            String comments = mEdtComment.getText().toString().trim();
            if (!TextUtils.isEmpty(comments)) {
                sendComment(comments);
                setBtnHideShowComment();
            } else {
                Toast("内容不能为空");
            }
        });

        // Hides the refresh-video hint after 4000 ms. The check on the activity matters because
        // this runnable sits on the static handler and is never removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null && !gameActivity.isDestroyed()) {
                    view.findViewById(R.id.test_btn_refresh_video_desc).setVisibility(View.GONE);
                }
            }
        }, 4000);
        view.findViewById(R.id.test_btn_refresh_video).setOnClickListener(this);

        TextView balance_type = view.findViewById(R.id.tv_balance_type);
        // Machine_type_cost "2" picks the first balance label and any other non-empty value picks
        // the second; an empty value keeps the layout's default text.
        if (!TextUtils.isEmpty(gameActivity.game.getData().getMachine_type_cost())) {
            if (gameActivity.game.getData().getMachine_type_cost().equals("2")) {
                balance_type.setText("剩余推点：");
            } else {
                balance_type.setText("剩余南瓜：");
            }
        }

    }

    /**
     * Toggles the chat input bar and gives the edit box focus when the bar opens, so the user can
     * type at once.
     */
    public void setBtnHideShowComment() {
        if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
            test_chat_linearLayout.setVisibility(View.GONE);
        } else {
            test_chat_linearLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    private void sendComment(String comments) {
        // The input is cleared before the network call; the text was already captured into
        // comments, so nothing is lost.
        cleanCommentContent();
        if (gameActivity.game != null) {
            // Uses the current game data rather than the cached user_id and machine_id fields, so
            // a machine switch is followed; user_code + "" turns the code into a string.
            sendComment(gameActivity.game.data.getMachine_id(), gameActivity.game.data.getUser_id(),
                    gameActivity.game.data.getUser_code() + "", comments, gameActivity.game.data.getMachine_position());
            setShowSoftDisk(false);
        }
    }

    public void setShowSoftDisk(boolean isShow) {
        if (isShow) {
            // Uses the fragment's root view field for both showing the keyboard and taking the
            // window token to hide it.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void cleanCommentContent() {
        mEdtComment.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setView() {
        startButton.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        initMoverView();
        // Each of the three money labels gets its own animation instance from the same animation
        // resource.
        gameAddCoinAnimation1 = getGameAddCoinAnimation(mTxtMoney1, R.anim.jinbi2);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(mTxtMoney2, R.anim.jinbi2);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(mTxtMoney3, R.anim.jinbi2);
        // Types 5, 6 and 7 choose the coin, fire and upgrade branches of MyTouchListener; each
        // listener also keeps the runnable that its auto mode stops or restarts.
        ibtCoin.setOnTouchListener(new MyTouchListener(5, coinRunnable, "投币"));
        ibtOpenCannon.setOnTouchListener(new MyTouchListener(6, openCannonRunnable, "发炮"));
        ibtStrengthenCannon.setOnTouchListener(new MyTouchListener(7, strengthenCannonRunnable, "升级"));

    }

    /**
     * Each direction button sends its move order on ACTION_DOWN and a stop order on ACTION_UP or
     * ACTION_CANCEL. The listeners return true so they keep receiving the events of that touch,
     * including the release.
     */
    private void initMoverView() {
        fire_machine_upward_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        moveTop(GameOrderType.MJ_MOVE_TOP);

                        break;
                    case MotionEvent.ACTION_UP:
                        moveStop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        moveStop();
                        break;
                }

                return true;
            }
        });
        fire_machine_down_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveBottom(GameOrderType.MJ_MOVE_BOTTOM);
                        break;
                    case MotionEvent.ACTION_UP:
                        moveStop();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        moveStop();
                        break;
                }
                return true;
            }
        });
        fire_machine_left_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.d("===========");
                        moveLeft(GameOrderType.MJ_MOVE_LEFT);
                        break;
                    case MotionEvent.ACTION_UP:
                        moveStop();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        moveStop();
                        break;
                }
                return true;
            }
        });
        fire_machine_right_btn.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moveRight(GameOrderType.MJ_MOVE_RIGHT);
                        break;
                    case MotionEvent.ACTION_UP:
                        moveStop();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        moveStop();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Only one direction flag is true at a time. A repeated press in the same direction sends
     * nothing new, and moveStop clears them all.
     */
    private boolean isLeft = false;
    private boolean isRight = false;
    private boolean isMove = false;
    private boolean isBottom = false;
    private boolean isTop = false;
    private boolean isBackOut = false;

    /**
     * The guard lets a repeated ACTION_DOWN in the same direction pass without posting the order
     * again; clearing the other flags lets a later press in another direction send its own order.
     */
    private void moveTop(GameOrderType gameOrderType) {
        if (!isTop) {
            isTop = true;
            isBottom = false;
            isLeft = false;
            isRight = false;
            gameActivity.playBtnMusic();
            Log.e("move---->", "moveTop");
            moveOrder(gameOrderType);
        }
    }

    private void moveBottom(GameOrderType gameOrderType) {
        if (!isBottom) {
            isBottom = true;
            isLeft = false;
            isRight = false;
            isTop = false;
            gameActivity.playBtnMusic();
            moveOrder(gameOrderType);
        }
    }

    private void moveLeft(GameOrderType gameOrderType) {
        if (!isLeft) {
            isLeft = true;
            isRight = false;
            isBottom = false;
            isTop = false;
            gameActivity.playBtnMusic();
            moveOrder(gameOrderType);
        }
    }

    private void moveRight(GameOrderType gameOrderType) {
        if (!isRight) {
            isRight = true;
            isLeft = false;
            isBottom = false;
            isTop = false;
            gameActivity.playBtnMusic();
            moveOrder(gameOrderType);
        }
    }

    private void moveOrder(GameOrderType gameOrderType) {
        postGameOrder(gameOrderType);
    }

    /**
     * isMove is only ever assigned false in this class, so this branch always runs: every release
     * clears all direction flags and posts MJ_STOP_ORDER.
     */
    private void moveStop() {
        if (!isMove) {
            isMove = false;
            isRight = false;
            isLeft = false;
            isBottom = false;
            isTop = false;
            Log.e(TAG, "move---->停止移动");
            postGameOrder(GameOrderType.MJ_STOP_ORDER);

        }
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.frt_mojie_btn_start_game) {

            // The status is set to waiting before the balance check. The start only goes ahead
            // once a timed refresh has loaded myCoin and the balance is strictly above the machine
            // price; with a price of 100 and a balance of exactly 100, the low-balance dialog is
            // shown instead.
            myGameStatusType = MyGameStatusType.WAITING_GAME;
            if (getTimeRefresh) {
                if (myCoin > gameActivity.game.data.getMachine_price()) {
                    NotificationCenter.INSTANCE.getObserver(GetMyCoinCallBack.class).onGetMyCoinSuc(myCoin);
                } else {
                    showLessMoneyDialog();
                }
            }

        } else if (vid == R.id.open_fire_close_all) {
            // The visibility of tvBack is used as the toggle state. Hiding makes the listed
            // overlays INVISIBLE and switches the icon; showing restores them, but brings back the
            // two timer rows only when their flags say the server sent a value.
            if (tvBack.getVisibility() == View.VISIBLE) {
                tvBack.setVisibility(View.INVISIBLE);
                seePeopleRootView.setVisibility(View.INVISIBLE);
                showBtn_push_coin_machine_comment(false);

                view.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.my_money).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ll_see_time).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ll_charter).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.test_btn_add_money).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.test_btn_refresh_video).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.mojie_sound).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.fire_tv_announcement).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.tv_game_position).setVisibility(View.INVISIBLE);
                openFireCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.fire_close_icon));
            } else {
                tvBack.setVisibility(View.VISIBLE);
                seePeopleRootView.setVisibility(View.VISIBLE);
                showBtn_push_coin_machine_comment(true);
                view.findViewById(R.id.push_coin_machine_chat_lv).setVisibility(View.VISIBLE);
                view.findViewById(R.id.my_money).setVisibility(View.VISIBLE);

                if (isShowSeeTime) {
                    view.findViewById(R.id.ll_see_time).setVisibility(View.VISIBLE);
                }

                if (isShowCharterTime) {
                    view.findViewById(R.id.ll_charter).setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.test_btn_add_money).setVisibility(View.VISIBLE);
                view.findViewById(R.id.test_btn_refresh_video).setVisibility(View.VISIBLE);
                view.findViewById(R.id.mojie_sound).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fire_tv_announcement).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_game_position).setVisibility(View.VISIBLE);
                openFireCloseAll.setImageDrawable(getResources().getDrawable(R.drawable.fire_open_icon));
            }

        } else if (vid == R.id.traceroute_rootview) {
            // A tap on the root area closes an open chat bar and hides the keyboard.
            if (test_chat_linearLayout != null && test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                test_chat_linearLayout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        } else if (vid == R.id.push_coin_machine_comment_iv) {
            setBtnHideShowComment();
        } else if (vid == R.id.btn_game_rule) {
            showTipDialog(gameActivity.game.data.getBz());
        } else if (vid == R.id.frt_mojie_right_bottom_ibt_coin) {
            postGameOrder(GameOrderType.MJ_PUSH_COIN);
        } else if (vid == R.id.frt_mojie_right_bottom__ibt_strengthen_cannon) {
            postGameOrder(GameOrderType.MJ_UPGRADE_CANNON);
        } else if (vid == R.id.frt_mojie_right_bottom__ibtn_open_cannon) {
            postGameOrder(GameOrderType.MJ_OPEN_FIRE);
        } else if (vid == R.id.test_btn_back) {
            backGame();
        } else if (vid == R.id.ibtn_game_kefu) {
            // The service link is opened only when the URL is non-null and non-empty, through an
            // ACTION_VIEW intent.
            if (gameActivity.game.data.getKf_url() != null && !gameActivity.game.data.getKf_url().isEmpty()) {
                Uri uri = Uri.parse(gameActivity.game.data.getKf_url());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if (vid == R.id.test_btn_add_money) {
            try {
                // The recharge screen is loaded by class name at run time; if the class is absent,
                // the stack trace is printed and nothing opens.
                Class aClass = Class.forName("com.talrovik.nanguai.tuiyou.ui.activity.RechargeActivity");
                Intent intent = new Intent(gameActivity, aClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (vid == R.id.test_btn_refresh_video) {
            gameActivity.refreshVideo();
        }

    }

    @Override
    protected void onIsOutMoneyClickListener() {
        // Marks a player-requested cash-out and sets the base class's isOutCoins flag before the
        // snapshot and picture step in outMoney.
        myGameStatusType = MyGameStatusType.MJ_GAME_OUT_COIN;
        isOutCoins = true;
        outMoney();
    }

    public void backGame() {
        // A player in a game gets the back dialog, whose gaming branch leads to
        // onGamingBackClickListener and a cash-out; anyone else leaves directly.
        if (isMyGame())
            showMojieBackDialog(true);
        else {
            onBackClickListener();
        }
    }

    @Override
    protected void onGamingBackClickListener() {
        outGameMoney();
    }

    @Override
    protected void onBackClickListener() {
        closeActivity();
    }

    /**
     * Moves the player to another machine. All repeats and the countdown are stopped first, the
     * new machine's identity is written into the game data and saved as JSON, and ROOM_DUMP is
     * posted with the old id. The old id has to be read before setMachine_id overwrites it.
     */
    @Override
    protected void onDumpConfirmClickListener(String machine_id, String machine_alias, String machine_number) {
        if (gameActivity != null && !gameActivity.isFinishing()) {
            removerCountdownRun();

            handler.removeCallbacks(openCannonRunnable);
            handler.removeCallbacks(coinRunnable);
            handler.removeCallbacks(strengthenCannonRunnable);
            gameActivity.endRunnable();

            if (gameActivity != null && !gameActivity.isFinishing()) {
                String oldMachineId = gameActivity.game.data.getMachine_id();
                gameActivity.game.data.setMachine_alias(machine_alias);
                gameActivity.game.data.setMachine_id(machine_id);
                gameActivity.game.data.setMachine_number(machine_number);
                BaseAppModel.INSTANCE.userModel().setUserInfo(GsonUtils.toJson(gameActivity.game));

                BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.ROOM_DUMP, oldMachineId);
            }
        }
    }

    @Override
    public void onGameRoomOrderSuc() {
        // After the switch succeeds, the machine number label is refreshed from the updated game
        // data and the activity restarts its refresh at once.
        if (gameActivity != null && !gameActivity.isFinishing()) {
            ((TextView) view.findViewById(R.id.tv_game_position)).setText(gameActivity.game.data.getMachine_number());
            gameActivity.startRefreshImmediate();
        }
    }

    @Override
    public void onGameRoomOrderCountDown(int countDown) {
        super.onGameRoomOrderCountDown(countDown);

    }

    @Override
    protected void onOutMoneyFailClickListener() {
        // When a cash-out fails, OUT_GAME is posted here and then again by closeActivity, followed
        // by OUT_ROOM, before the screen closes.
        super.onOutMoneyFailClickListener();

        postGameRoomOrder(GameRoomOrderType.OUT_GAME);
        closeActivity();
    }

    @Override
    protected void onOutMoneyConfirmClickListener() {
        super.onOutMoneyConfirmClickListener();
        myGameStatusType = MyGameStatusType.MJ_GAME_OUT_COIN;
        outMoney();
    }

    @Override
    protected void onOutMoneyResultListener(boolean isOutMoneySuccess) {
        // Only a successful cash-out acts: it updates the balance, leaves the game and room, and
        // closes the screen. A failed one does nothing here.
        if (isOutMoneySuccess) {
            setMyCoin(myCoin);
            setMyGame(false);
            postGameRoomOrder(GameRoomOrderType.OUT_GAME);
            postGameRoomOrder(GameRoomOrderType.OUT_ROOM);
            closeActivity();
        }
    }


    /**
     * Chooses the order sent once the screenshot upload finishes: true sends the select-coin order
     * through selectCoin(), false sends MJ_OUT_MONEY.
     */
    private Boolean isOutMoney = true;

    /**
     * Starts a normal cash-out. It sets the flag read by imageHandler, resets count, snapshots the
     * time and balance, stops the countdown callback, and asks the activity to save a picture.
     */
    private void outMoney() {
        isOutMoney = true;
        count = 0;
        outMoneyTime = System.currentTimeMillis();
        myMoney = myCoin;
        removeCountdownCallback();

        if (gameActivity != null) {
            gameActivity.savePicture();
        }
    }

    private void outGameMoney() {
        // The back-out path first posts MJ_STOP_SERVICE_AUTO, then sets isBackOut so room
        // refreshes do not start another cash-out, shows a loading dialog, and sets isOutMoney
        // false so the upload ends in MJ_OUT_MONEY.
        postGameOrder(GameOrderType.MJ_STOP_SERVICE_AUTO);
        isBackOut = true;
        showLoadingDialog();
        isOutMoney = false;
        count = 0;
        outMoneyTime = System.currentTimeMillis();
        removeCountdownCallback();
        myMoney = myCoin;

        if (gameActivity != null) {
            gameActivity.savePicture();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void returnCheckBalances(long integer, long myCoin, GameOrderType selectIcon, String score) {
        // Handles the server's reply by order type. A select-coin reply ends the game and shows
        // the result; timeout and player cash-outs only post OUT_GAME, while any other status
        // posts OUT_GAME then START_GAME to begin a new round.
        if (selectIcon == GameOrderType.MJ_SELECT_ICON) {
            Log.e(TAG, "退币---->: -myCoin-" + myCoin + "Indsex===" + myGameStatusType.getIndex());

            hideLoadingDialog();
            setMyGame(false);

            // The dialog shows the returned amount next to the base class's mCurrentCoin, and
            // false marks this as the select-coin result rather than the back-out one.
            showOutMoneyResultDialog(integer + "", mCurrentCoin + "", false, score);
            gameActivity.playCoinMusic();
            count = 0;
            setMyCoin(myCoin);
            Logger.e(myCoin + "");
            if (myGameStatusType == MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN) {
                postGameRoomOrder(GameRoomOrderType.OUT_GAME);
            } else if (myGameStatusType == MyGameStatusType.MJ_GAME_OUT_COIN) {
                postGameRoomOrder(GameRoomOrderType.OUT_GAME);
            } else {
                postGameRoomOrder(GameRoomOrderType.OUT_GAME);
                postGameRoomOrder(GameRoomOrderType.START_GAME);
            }
        } else if (selectIcon == GameOrderType.MJ_PUSH_COIN) {
            Logger.e("" + myCoin);
            // Once a push-coin reply arrives, isAddMoney is set true again; taps and the coin
            // runnable set it false when they send a push.
            isAddMoney = true;
        } else if (selectIcon == GameOrderType.MJ_OUT_MONEY) {
            Logger.e(myCoin + "");
            hideLoadingDialog();
            setMyGame(false);
            // The back-out reply clears isBackOut, so a later "-1" timeout in gameRoomInfo can
            // start a cash-out again.
            isBackOut = false;
            showOutMoneyResultDialog(integer + "", mCurrentCoin + "", true, score);
        }
    }


    private boolean isClick = true;

    /**
     * Opens the auto settings for coin (type 1) or fire (any other type). The dialog works with
     * 0-based progress and the fields with 1-based, so a stored 3 opens as 2 and a returned 2 is
     * stored as 3. The pending runnable is removed before the new choice is applied.
     */
    public void onShowSettingDialog(Runnable runnable, View view, int type) {
        PushCoinSettingDialog dialog = new PushCoinSettingDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1) {
            bundle.putInt("progress", mCoinProgress - 1);
        } else {
            bundle.putInt("progress", mFireProgress - 1);
        }
        dialog.setArguments(bundle);
        dialog.setOnClearingClickListener((is_auto, count) -> {
            handler.removeCallbacks(runnable);
            if (type == 1) {
                isCoinAutoPush = is_auto;
                mCoinProgress = count + 1;
            } else {
                isFireAutoPush = is_auto;
                mFireProgress = count + 1;
            }
            /**
             * 选中 自动 就直接开始
             */
            if (is_auto) {
                // Choosing auto sends the order with mode 1 and the chosen rate, shows the pressed
                // image, and starts the runnable after 300 ms; turning auto off only updates the
                // flag and progress.
                if (type == 1) {
                    isLongCoin = true;
                    postGameOrder(GameOrderType.MJ_PUSH_COIN, 1, mCoinProgress);
                    view.setBackgroundResource(R.drawable.ic_mojie_coin_pressed);
                } else {
                    isLongOpenCannon = true;
                    postGameOrder(GameOrderType.MJ_OPEN_FIRE, 1, mFireProgress);
                    view.setBackgroundResource(R.drawable.ic_mojie_open_cannon_perssed);
                }
                handler.postDelayed(runnable, 300);
            }

        });
        dialog.show(getChildFragmentManager(), dialog.toString());
    }


    private boolean isAddMoney = true;
    public boolean isCoinAutoPush = false;
    /**
     * Divides AUTOMATIC_TIME in coinRunnable, so the default 1 gives a 1000 ms period and 2 gives
     * 500 ms.
     */
    public int mCoinProgress = 1;
    /* 发射子弹的自动相关*/
    public boolean isFireAutoPush = false;
    /**
     * Divides AUTOMATIC_TIME in openCannonRunnable; integer division makes 3 give 333 ms.
     */
    public int mFireProgress = 1;

    /**
     * While auto fire runs, the game countdown is reset on every tick unless the base class marks
     * the user as bad, so idle time does not end the game; it reposts itself until removed.
     */
    Runnable openCannonRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isBadUser) {
                countdownTime = initCountdownTime();
            }
            handler.postDelayed(this, AUTOMATIC_TIME / mFireProgress);
        }
    };
    /**
     * The balance is checked on every tick. Below the machine price it shows the low-balance
     * dialog, drops the long-press flag and stops. Otherwise it resets the countdown, marks a push
     * in flight and repeats every 1000 / mCoinProgress ms.
     */
    Runnable coinRunnable = new Runnable() {
        @Override
        public void run() {
            if (myCoin < gameActivity.game.data.getMachine_price()) {

                showLessMoneyDialog();
                isLongCoin = false;
                handler.removeCallbacks(this);
            } else {
                isAddMoney = false;
                isClick = false;
                countdownTime = initCountdownTime();
                handler.postDelayed(this, AUTOMATIC_TIME / mCoinProgress);

            }
        }
    };
    private boolean isOpenCannon = false;
    /**
     * Posted 500 ms after a tap cancels coin auto-push, to set isClick back to true.
     */
    Runnable isClickRunnable = new Runnable() {
        @Override
        public void run() {
            isClick = true;
        }
    };

    Runnable strengthenCannonRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends an upgrade order with arguments 3 and 0, then reposts itself every 333 ms
            // until removed.
            postGameOrder(GameOrderType.MJ_UPGRADE_CANNON, 3, 0);
            handler.postDelayed(this, 333);
        }
    };

    /**
     * Stops all three repeats and restores the buttons' normal images, so the controls show no
     * auto state afterwards.
     */
    public void removerAutoRunnable() {
        handler.removeCallbacks(openCannonRunnable);
        handler.removeCallbacks(coinRunnable);
        handler.removeCallbacks(strengthenCannonRunnable);
        isAddCoin = false;
        isLongStrengthenCannon = false;
        isLongOpenCannon = false;
        ibtCoin.setBackgroundResource(R.drawable.ic_mojie_coin);
        ibtStrengthenCannon.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon);
        ibtOpenCannon.setBackgroundResource(R.drawable.ic_mojie_open_cannon);
    }


    /**
     * Measures how long one of the three action buttons is held. ACTION_DOWN records the time and
     * shows the pressed image; ACTION_UP compares the hold with 1000 ms. For example, 1200 ms on
     * the coin button opens the settings dialog, while 300 ms sends one push unless auto-push is
     * active.
     */
    protected class MyTouchListener implements View.OnTouchListener {
        private int type = 0;
        private Runnable runnable = null;
        private String msg;

        public MyTouchListener(int type, Runnable runnable, String msg) {
            this.type = type;
            this.runnable = runnable;
            this.msg = msg;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int viewId = view.getId();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按住事件发生后执行代码的区域
                    if (type == 5) {
                        view.setBackgroundResource(R.drawable.ic_mojie_coin_pressed);
                    } else if (type == 6) {
                        view.setBackgroundResource(R.drawable.ic_mojie_open_cannon_perssed);
                    } else if (type == 7) {
                        view.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon_perssed);
                    }
                    // This field belongs to the fragment, so all three listeners share it; a DOWN
                    // on any button overwrites the time used by the next UP.
                    openCannonDownTime = System.currentTimeMillis();

                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:// 松开事件发生后执行代码的区域
                    gameActivity.playBtnMusic();
                    long time = System.currentTimeMillis() - openCannonDownTime;
                    Log.e(TAG, "onTouch: " + time);
                    if (type == 5) {
                        // The balance check comes before anything else, so a short press and a
                        // long press both stop at the low-balance dialog when coins are below the
                        // machine price.
                        if (myCoin < gameActivity.game.data.getMachine_price()) {
                            showLessMoneyDialog();
                            return true;
                        } else {
                            isAddCoin = true;
                            if (time >= 1000) {
                                onShowSettingDialog(runnable, view, 1);
                                return true;
                            }
                            view.setBackgroundResource(R.drawable.ic_mojie_coin);
                            // A tap while coin auto-push runs cancels it. It removes the runnable,
                            // sends the push order with zero arguments, and blocks isClick until
                            // isClickRunnable runs 500 ms later.
                            if (isLongCoin) {
                                isLongCoin = false;
                                isCoinAutoPush = false;
                                Toast("取消自动" + msg);
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(isClickRunnable, 500);
                                isClick = false;

                                isAddMoney = false;
                                postGameOrder(GameOrderType.MJ_PUSH_COIN, 0, 0);
                                return true;
                            } else {
                                // When isCoinAutoPush is on but isLongCoin is off, a short tap
                                // sends nothing.
                                if (!isCoinAutoPush) {
                                    isAddMoney = false;
                                    postGameOrder(pushCoin());

                                }
                            }

                        }

                    } else if (type == 6) {
                        // A single shot is sent before the hold time is checked, so a long press
                        // fires once and also opens the fire settings.
                        isOpenCannon = true;

                        postGameOrder(GameOrderType.MJ_OPEN_FIRE);
                        if (time >= 1000) {
                            onShowSettingDialog(runnable, view, 2);
                            return true;
                        }
                        view.setBackgroundResource(R.drawable.ic_mojie_open_cannon);
                        if (isLongOpenCannon) {
                            view.setBackgroundResource(R.drawable.ic_mojie_open_cannon);
                            isLongOpenCannon = false;
                            isFireAutoPush = false;
                            Toast("取消自动" + msg);
                            handler.removeCallbacks(runnable);
                            postGameOrder(GameOrderType.MJ_OPEN_FIRE, 0, 0);
                            return true;
                        }
                    } else if (type == 7) {

                        view.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon);
                        // A tap while auto upgrade is on cancels it with a zero-argument order.
                        // Otherwise the tap sends one upgrade, and a hold of at least 1000 ms also
                        // switches on auto upgrade through an order with arguments 1 and 3.
                        if (isLongStrengthenCannon) {
                            view.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon);
                            isLongStrengthenCannon = false;
                            Toast("取消自动" + msg);
                            handler.removeCallbacks(runnable);
                            postGameOrder(GameOrderType.MJ_UPGRADE_CANNON, 0, 0);
                            return true;
                        } else {
                            postGameOrder(GameOrderType.MJ_UPGRADE_CANNON);
                            if (time >= 1000) {
                                view.setBackgroundResource(R.drawable.ic_mojie_strengthen_cannon_perssed);
                                isLongStrengthenCannon = true;
                                postGameOrder(GameOrderType.MJ_UPGRADE_CANNON, 1, 3);
                                Toast("启动自动" + msg);
                            }
                        }

                    }
                    break;
            }
            return true;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnables live on the static handler, so they are removed here or they would keep
        // posting orders after the screen is gone. The stop order ends any movement still in
        // progress.
        handler.removeCallbacks(openCannonRunnable);
        handler.removeCallbacks(coinRunnable);
        handler.removeCallbacks(strengthenCannonRunnable);
        postGameOrder(GameOrderType.MJ_STOP_ORDER);
    }

    /**
     * Time in milliseconds of the latest ACTION_DOWN on any of the three action buttons.
     */
    private long openCannonDownTime = 0;

    @Override
    public void onGameRoomOrderSuc(String machine_id, GameRoomOrderType gameRoomOrderType, boolean isMyGame, String strChairInfo, GameStartReturn data, String time, String game_coin) {
        super.onGameRoomOrderSuc(machine_id, gameRoomOrderType, isMyGame, strChairInfo, data, time, game_coin);
        // Only timed refreshes update the balance. myCoin is parsed from the server string, which
        // throws NumberFormatException if it is not numeric, and getTimeRefresh is set so the
        // start button works from then on.
        if (gameRoomOrderType == GameRoomOrderType.TIMED_REFRESH) {
            getTimeRefresh = true;
            myCoin = Long.parseLong(game_coin);
            getMyCoinCountView().setText(String.valueOf(game_coin));
            getServiceTimeView().setText(time);
        }

    }

    //聊天发送到服务器
    public void sendComment(String machine_id, String user_id,
                            String user_code, String info_text,
                            String position) {
        // The fields are packed into one JSON string and sent as the single form parameter mapStr,
        // which the other two requests in this class use as well. Errors are ignored, and the
        // response is only logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machine_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_code", user_code);
            jsonObject.put("info_text", info_text);
            jsonObject.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "sendComment params=" + jsonObject.toString());
        OkHttpUtils
                .post()//
                .url(HostSetting.url("http://game-server.example/TuiYou_Web/doll_addMsg.do"))
                .addParams("mapStr", jsonObject.toString())
                .build()//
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

    //每个聊天记录点击之后弹出的框(举报)
    @SuppressLint("RestrictedApi")
    public void showReportPop(View view, GameStartReturn.ChatDataBean chatData) {

        // The report popup opens beside the tapped chat row, shifted 180 dp right and 30 dp up.
        // Tapping anywhere on it closes it and reports that message's info_id.
        View popInflate = View.inflate(gameActivity, R.layout.pop_layout_report, null);
        int width = Utils.dip2px(gameActivity, 180);
        int height = Utils.dip2px(gameActivity, -30);
        CustomPopWindow popptwindow = new CustomPopWindow.PopupWindowBuilder(gameActivity).setView(popInflate).create().showAsDropDown(view, width, height);

        popInflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popptwindow.dissmiss();
                reportMsg(chatData.getInfo_id());
            }
        });


    }

    //举报接口
    public void reportMsg(String info_id) {

        // Sends only the message id. Any response, whatever its content, shows the success toast,
        // and errors are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info_id", info_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "reportMsg params=" + jsonObject.toString());
        OkHttpUtils
                .post()//
                .url(HostSetting.url("http://game-server.example/TuiYou_Web/doll_addMsgReport.do"))
                .addParams("mapStr", jsonObject.toString())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(gameActivity, "举报成功", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onGameReturn(String mResponse) {

    }

    @Override
    public void onSaveSuccess(String imgPath, Bitmap bitmap, String logId) {
        // The file write and upload block, so they run on a new thread. The file is named from the
        // current milliseconds. The uploaded URL and logId go to imageHandler so the follow-up
        // runs on the handler's thread, and the local file is deleted after the message is queued.
        new Thread(new Runnable() {//开启线程上传文件
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".png";
                UploadUtil uploadUtil = new UploadUtil();
                uploadUtil.saveBitmap(imgPath, fileName, bitmap, gameActivity);
                String upPath = uploadUtil.uploadPicToWebServer(imgPath + "/" + fileName,
                        gameActivity.game.data.getUser_code(),
                        gameActivity.game.data.getMachine_number());
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("img_url", upPath);
                bundle.putString("type", logId);
                msg.setData(bundle);
                imageHandler.sendMessage(msg);
                File file = new File(imgPath + "/" + fileName);
                file.delete();
            }
        }).start();
    }

    /**
     * 是否显示右边聊天框的收起展开按钮
     *
     * @param isShow
     */
    private void showBtn_push_coin_machine_comment(boolean isShow) {
        // When chat is disabled for the user (user_is_chat == 1), the toggle button stays hidden
        // whatever isShow is; otherwise isShow decides.
        if (push_coin_machine_comment_iv != null) {
            if (gameActivity != null && gameActivity.game != null
                    && gameActivity.game.data != null
                    && 1 == gameActivity.game.data.getUser_is_chat()) {
                push_coin_machine_comment_iv.setVisibility(View.GONE);
            } else {
                push_coin_machine_comment_iv
                        .setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reset to 0 each time a cash-out begins and sent as the count argument of the cash-out order
     * in imageHandler.
     */
    private int count = 0;
    /**
     * Created with no looper argument, so it runs messages on the thread that builds the fragment.
     * A type of "down" finishes a cash-out and any other value is a log id for upStateImg. An
     * empty URL for "down" sends no order.
     */
    Handler imageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            final String upPath = bundle.getString("img_url");
            final String type = bundle.getString("type");
            if (!type.equals("down")) {
                /**
                 * 上传上机截图记录
                 */
                upStateImg(upPath, type);
            } else {
                if (!upPath.isEmpty()) {
                    if (isOutMoney) {
                        postGameOrder(selectCoin(), count, upPath);
                    } else {
                        postGameOrder(GameOrderType.MJ_OUT_MONEY, count, upPath);
                    }
                }
            }
        }
    };

    /**
     * 上传上机截图记录
     */
    public void upStateImg(String upPath, String logId) {
        // Records the uploaded image URL against the game log id; the response is only logged and
        // errors are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("log_img_in", upPath);
            jsonObject.put("log_id", logId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()//
                .url(HostSetting.url("http://game-server.example/TuiYou_Web/doll_updateUserMachineGameLog.do"))
                .addParams("mapStr", jsonObject.toString())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("zl", "reportMsg response上传上机截图成功=====" + response);

                    }
                });
    }
}
