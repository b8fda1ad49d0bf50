/*
 * Runs the shared flow of a coin-machine game screen. Room replies from the server decide whether
 * this user is the one playing; if so, a one-second poll and a countdown start, and server
 * countdown ticks then drive the last-time dialog and the automatic end. Room orders and game
 * orders go out through BaseAppModel's game model, and their replies come back through the
 * callback methods implemented here. Subclasses supply the views, order types, countdown length
 * and the startGame/endGame requests. These paths share myGameStatusType, countdownTime, isMyGame
 * and the one-shot dialog guard, and each instance's runnables share one static Handler.
 */
package com.game.base.frt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utilities.Logger;
import com.bean.AuthResult;
import com.bean.PayResult;
import com.czrong.baselibrary.utils.ToastUtils;
import com.enums.GameOrderType;
import com.enums.GameRoomOrderType;
import com.enums.GameType;
import com.enums.MyGameStatusType;
import com.game.activity.OpenFireGameActivity;
import com.game.bean.GameStartReturn;
import com.game.view.MaskImageView;
import com.game.view.RecyclerViewNoBugLinearLayoutManager;
import com.interfaces.OnSaveSuccessListener;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ToastHelper;
import com.talrovik.view.AddMoneyDialog;
import com.talrovik.view.LastTimeGameDialog;
import com.talrovik.view.MyTextView;
import com.talrovik.view.adapter.LiveTitleRightUserIconAdapter;
import com.talrovik.view.adapter.PositionAdapter;
import com.model.BaseAppModel;
import com.talrodor.callback.game.OnGameOrderCallBack;
import com.talrodor.callback.game.OnGameRoomOrderCallBack;
import com.talrodor.callback.user.GetMyCoinCallBack;

import java.util.Map;

public abstract class BaseGameFragment extends BaseFragment implements GetMyCoinCallBack, OnGameRoomOrderCallBack, OnGameOrderCallBack, OnSaveSuccessListener {

    public static String user_come_log_id;
    public static String user_cost_log_id;
    private boolean isOpenFire;
    /**
     * Starts at WAITING_GAME. startRunnable moves it to START_GAME, a countdown reaching zero
     * moves it to GAME_ORDER, and removeRunnable moves it back to WAITING_GAME unless it is
     * MJ_GAME_END_TIME_OUT_COIN.
     */
    protected MyGameStatusType myGameStatusType = MyGameStatusType.WAITING_GAME;
    /**
     * When true, the next startRunnable keeps the remaining countdownTime instead of reloading
     * initCountdownTime(), then clears the flag.
     */
    protected Boolean isOutCoins = false;
    protected TextView personCount;
    protected TextView personDescription;
    private AddMoneyDialog addMoneyDialog;

    protected RecyclerView imgRecyclerView;
    protected RecyclerView positionRecyclerView;
    protected PositionAdapter positionAdapter;

    protected LiveTitleRightUserIconAdapter liveTitleRightUserIconAdapter;

    /**
     * Seconds left. It is reloaded from initCountdownTime() on start and on qualifying game
     * orders, and overwritten by server ticks in onGameRoomOrderCountDown, clamped at zero.
     */
    protected int countdownTime;
    /**
     * True only while the room reply says this user holds the machine; countdown ticks are ignored
     * otherwise.
     */
    private boolean isMyGame;

    /**
     * Balance shown in the coin view; the last-time dialog checks it against the machine price
     * before pushing.
     */
    protected long myCoin;

    /**
     * Set from user_cost when a game order reply carries info "1".
     */
    protected long mCurrentCoin;

    protected abstract int getStartGameViewId();

    protected abstract int getMyCoinCountViewId();

    protected abstract int getPushCoinViewId();

    protected abstract int initOpenFireOrder();

    protected abstract int getCountdownId();

    protected abstract TextView getServiceTimeView();

    protected abstract int initCountdownTime();//设置进入游戏倒计时时间

    protected abstract View getCountdownView();

    protected abstract int getGameResUrl();

    protected abstract GameOrderType selectCoin();

    protected abstract GameOrderType pushCoin();

    protected abstract Button getStartGameView();//开始游戏按钮

    protected abstract MaskImageView gePushCoinView();//推币View

    protected abstract TextView getMyCoinCountView();//余额

    protected abstract int initPostCoinOrder();

    public abstract int startGameBtnBackground();//开始游戏按钮的背景图index

    public abstract int othersGameBtnBackground();//开始游戏按钮的背景图index

    protected abstract void startGame();//游戏的请求方法

    protected abstract void endGame();//暂停游戏的请求方法

    public abstract void onGameReturn(String coinReturn);//游戏返回

    public abstract void onEndGameTime();//自动退出游戏

    public boolean isOverTime;

    protected abstract void gameRoomInfo(String isGame, GameRoomOrderType reason, boolean gameMsgType, String msg, GameStartReturn entity);

    /**
     * Registers this fragment as the host activity's save-picture listener. The cast requires the
     * host to be an OpenFireGameActivity, or it throws ClassCastException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            ((OpenFireGameActivity) getActivity()).setSavePictureCallBack(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public boolean isOpenFire() {
        return isOpenFire;
    }

    public void setOpenFire(boolean openFire) {
        isOpenFire = openFire;
    }

    public long getMyCoin() {
        return myCoin;
    }

    /**
     * Keeps the field and the balance view in step, so getMyCoinCountView() must already return a
     * view, as it must in initData.
     */
    public void setMyCoin(long myCoinCount) {
        this.myCoin = myCoinCount;
        getMyCoinCountView().setText(myCoinCount + "");
    }

    /**
     * Local timers start before the start request is sent; the result of isStartSearch() is not
     * used here.
     */
    protected void initStartGame() {
        startRunnable();
        startGame();
        isStartSearch();
    }

    /**
     * Stops the countdown (and, in GAME_ORDER, the poll) before sending the end request.
     */
    protected void initEndGame() {
        removeRunnable();
        endGame();
    }

    public boolean isStartSearch() {
        return true;
    }

    /**
     * Static, so all instances post to the same Handler; each removal names this instance's own
     * runnable, which leaves other instances' posts alone.
     */
    private static final Handler handler = new Handler();

    /**
     * Sends the selectCoin() order and reposts itself every 1000 ms until removerSelectRun removes
     * it; startSelectRun runs it the first time with no delay.
     */
    private Runnable searchCoinRunnable = new Runnable() {
        @Override
        public void run() {
            postGameOrder(selectCoin());
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private Boolean isOutMoney = true;
    /**
     * Starts true, copied from isOutMoney. It is the one-shot guard that lets the last-time dialog
     * open once each time the countdown passes 21 seconds.
     */
    private Boolean showLastTimeDialog = isOutMoney;

    /**
     * Called on each server tick for the current player. Example: ticks 30 and 25 keep the guard
     * armed; tick 21 opens the dialog and disarms it, so ticks 20 to 1 only update the label; tick
     * 0 moves to GAME_ORDER, drops ownership, calls onEndGameTime() and rearms the guard for the
     * next session.
     */
    private void onRefreshCountdownUI() {
        if (countdownTime >= 1) {
            if (countdownTime <= 21) {
                if (showLastTimeDialog) {
                    showLastTimeDialog = false;
                    showLastTimeDialog();
                    Logger.d("showLastTimeDialog  倒计时中，可显示=" + showLastTimeDialog);
                }
            } else {
                showLastTimeDialog = true;
                Logger.d("showLastTimeDialog  倒计时中，不显示=" + showLastTimeDialog);
            }

            setCountdownTimeContent();
            Log.e("countdownTime-->", countdownTime + "");
        } else {
            Log.e("end--downTime-->", countdownTime + "");
            myGameStatusType = MyGameStatusType.GAME_ORDER;
            setMyGame(false);
            onEndGameTime();
            showLastTimeDialog = true;
            Logger.d("showLastTimeDialog  time小鱼0=" + showLastTimeDialog);
        }
    }

    public void setMyGame(boolean isMyGame) {
        this.isMyGame = isMyGame;
    }

    public boolean isMyGame() {
        return this.isMyGame;
    }

    /**
     * Reloads the full countdown and shows it without touching the timers or the status.
     */
    public void refreshTime() {
        countdownTime = initCountdownTime();
        setCountdownTimeContent();
    }

    /**
     * Does nothing while the status is START_GAME or one of the three MJ out-coin states, so
     * repeated start replies do not reset the clock. Otherwise it reloads the countdown unless
     * isOutCoins is set and marks START_GAME. It then starts the one-second poll only for non-MJ
     * games, while every game gets the countdown.
     */
    public void startRunnable() {
        if (myGameStatusType == MyGameStatusType.START_GAME || myGameStatusType == MyGameStatusType.MJ_GAME_OUT_COIN || myGameStatusType == MyGameStatusType.MJ_GAME_BACK_OUT_COIN || myGameStatusType == MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN) {
            // 已在游戏中，不重复启动
        } else {
            if (isOutCoins) {
                isOutCoins = false;
            } else {
                countdownTime = initCountdownTime();
            }

            myGameStatusType = MyGameStatusType.START_GAME;

            if (isStartSearch() && gameActivity.getGameType() != GameType.MJ) {
                startSelectRun();
            }
            startCountdownRun();
            if (getCountdownView() != null) {
                getCountdownView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always stops the countdown callback. Only from GAME_ORDER does it also stop polling and send
     * OUT_GAME to the server. Any status other than WAITING_GAME and MJ_GAME_END_TIME_OUT_COIN
     * then drops back to WAITING_GAME, so a later startRunnable can start again.
     */
    public void removeRunnable() {
        // removerCountdownRun needs a non-null getCountdownView().
        removerCountdownRun();

        if (myGameStatusType != MyGameStatusType.WAITING_GAME) {
            if (myGameStatusType == MyGameStatusType.GAME_ORDER) {
                removerSelectRun();
                removerCountdownRun();

                BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.OUT_GAME);

                if (getCountdownView() != null) {
                    getCountdownView().setVisibility(View.GONE);
                }
            }
            if (myGameStatusType != MyGameStatusType.MJ_GAME_END_TIME_OUT_COIN) {
                myGameStatusType = MyGameStatusType.WAITING_GAME;
            }
        }
    }

    public void showLessMoneyDialog() {
        if (gameActivity != null) {
            ToastHelper.showToast(gameActivity, "南瓜不足！");
        }

    }

    /**
     * Shows countdownTime with an "s" suffix, so 15 becomes "15s". A countdown view matching
     * neither type is only made visible.
     */
    public void setCountdownTimeContent() {

        if (getCountdownView() != null) {
            getCountdownView().setVisibility(View.VISIBLE);
            if (getCountdownView() instanceof TextView) {
                ((TextView) getCountdownView()).setText(String.valueOf(countdownTime) + "s");

            } else if (getCountdownView() instanceof MyTextView) {
                ((MyTextView) getCountdownView()).setText(String.valueOf(countdownTime) + "s");

            }
        }


    }

    /**
     * The reply to entering the room starts the activity's timed refresh. A game user with
     * is_my_game "0" starts playing here; any other value means another player holds the machine,
     * so the start button is locked as occupied.
     */
    @Override
    public void onGameRoomOrderSuc(String info, GameRoomOrderType gameRoomOrderType, boolean gameMsgType, String msg, GameStartReturn gameStartReturn, String is_bad, String coinNum) {
        if (gameRoomOrderType == GameRoomOrderType.ENTERING_THE_ROOM) {
            gameActivity.startRefresh();
        }

        // Both ids are compared with equals, so the reply must carry non-null values. A user who
        // is not a game user ends any local session and gets an enabled start button.
        if (gameStartReturn.getIs_gameUser().equals("1")) {
            if (gameStartReturn.getIs_my_game().equals("0")) {
                GameRoomOrderType startType = GameRoomOrderType.START_GAME;
                setMyGame(true);
                initStartGame();
            } else {
                initEndGame();
                // Clickable and enabled are both turned off so the occupied button ignores taps
                // until a later reply re-enables it.
                getStartGameView().setClickable(false);
                getStartGameView().setEnabled(false);
                getStartGameView().setText("占用中");
                getStartGameView().setBackgroundResource(othersGameBtnBackground());
            }
        } else {
            GameRoomOrderType outType = GameRoomOrderType.OUT_GAME;
            initEndGame();
            getStartGameView().setBackgroundResource(startGameBtnBackground());
            getStartGameView().setClickable(true);
            getStartGameView().setEnabled(true);
            getStartGameView().setText("开始游戏");
        }

        // Only "0" or "1" change isBadUser; an empty or other value keeps the previous setting.
        // The flag later narrows which game orders reset the countdown.
        String user_is_bad = gameStartReturn.getUser_is_bad();
        if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("0")) {
            isBadUser = false;
        } else if (!TextUtils.isEmpty(user_is_bad) && user_is_bad.equals("1")) {
            isBadUser = true;
        }


        // The subclass gets the reply last, after the button state and isBadUser are settled.
        gameRoomInfo(info, gameRoomOrderType, gameMsgType, msg, gameStartReturn);
    }

    /**
     * A server tick. Negative values are clamped to 0, so a late tick such as -2 still ends the
     * session through onRefreshCountdownUI.
     */
    @Override
    public void onGameRoomOrderCountDown(int countdownTime) {
        Logger.d("isMyGame=" + isMyGame + ",countDown=" + countdownTime);
        if (isMyGame) {
            this.countdownTime = countdownTime;
            if (this.countdownTime <= 0) {
                this.countdownTime = 0;
            }
            onRefreshCountdownUI();
        }
    }

    /**
     * Info "-2" always closes the activity, showing msg first only when is_bad is "0"; is_bad must
     * be non-null on that path. Empty info closes silently, and "888" closes after showing msg.
     * Any other code keeps the screen open: "1" also ends the local session and locks the button
     * as occupied, and every such code sets the occupied background and shows msg.
     */
    @Override
    public void onGameRoomOrderFail(String info, String msg, String is_bad) {

        Log.e("4gameInfo-->", "失败----isGame: " + info + "--提示内容--" + msg);
        if (TextUtils.equals(info, "-2")) {
            if (is_bad.equals("0")) {
                ToastUtils.showToast(getActivity(), msg);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        } else {
            if (TextUtils.isEmpty(info)) {
                getActivity().finish();
                return;
            }
            if (TextUtils.equals(info, "888")) {
                ToastUtils.showToast(getActivity(), msg);
                getActivity().finish();
                return;
            }

            if (TextUtils.equals(info, "1")) {
                initEndGame();
                getStartGameView().setClickable(false);
                getStartGameView().setEnabled(false);
                getStartGameView().setText("占用中");
            }
            getStartGameView().setBackgroundResource(othersGameBtnBackground());

            Toast(msg);
        }
    }

    /**
     * Requests START_GAME only when the fetched balance is positive and at least the machine
     * price. For example, a price of 10 with a balance of 9 sends nothing.
     */
    @Override
    public void onGetMyCoinSuc(long coinAmount) {
        if (coinAmount <= 0 || coinAmount < gameActivity.game.data.getMachine_price()) {
            // 余额不足，不开始游戏
        } else {
            BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(GameRoomOrderType.START_GAME);
        }
    }


    /**
     * A failed balance fetch sends the end request directly, without stopping the local timers.
     */
    @Override
    public void onGetMyCoinFail() {
        endGame();
    }

    /**
     * Error codes are checked in order. "-1" means too little balance, but only for the two push
     * types. "-2" closes the activity, and "-3" or "-4" opens the out-money failure dialog. Any
     * other code is handled as success.
     */
    @Override
    public void onGameOrderSuc(String entityInfo, String coinAmount, String user_cost, GameOrderType typeGameOrder, String bottleType) {
        if (typeGameOrder == GameOrderType.MJ_PUSH_COIN || typeGameOrder == GameOrderType.PUSH_COIN) {
            if (TextUtils.equals(entityInfo, "-1")) {
                showLessMoneyDialog();
                return;
            }
        }
        if (TextUtils.equals(entityInfo, "-2")) {
            Log.e("status", "不在直播间");
            getActivity().finish();
            return;
        }
        if (TextUtils.equals(entityInfo, "-3") || TextUtils.equals(entityInfo, "-4")) {
            showOutMoneyFailFragmentDialog();
            return;
        } else {
            // Normal users get a fresh countdown from a post-coin or open-fire order, and bad
            // users only from a post-coin order. Matching compares the order type's index with the
            // subclass's values.
            if (!isBadUser) {
                if (initPostCoinOrder() == typeGameOrder.getIndex() || initOpenFireOrder() == typeGameOrder.getIndex()) {
                    countdownTime = initCountdownTime();
                }
            } else {
                if (initPostCoinOrder() == typeGameOrder.getIndex()) {
                    countdownTime = initCountdownTime();
                }
            }

            // coinAmount and user_cost must be numeric strings, since Long.parseLong throws
            // NumberFormatException otherwise. A win of at least one coin plays the sound and is
            // passed to onGameReturn.
            if (Long.parseLong(coinAmount) >= 1) {
                gameActivity.playCoinMusic();
                onGameReturn(coinAmount);
            }

            if (entityInfo.equals("1")) {
                mCurrentCoin = Long.parseLong(user_cost);
            }
            // For non-MJ games, the search-poll reply refreshes the shown balance, so the
            // one-second poll keeps the balance view current.
            if (gameActivity.getGameType() != GameType.MJ && typeGameOrder == GameOrderType.SEARCH_COIN) {
                Logger.e(user_cost);
                setMyCoin(Long.parseLong(user_cost));
            }
            returnCheckBalances(Long.parseLong(coinAmount), Long.parseLong(user_cost), typeGameOrder, bottleType);
        }
    }

    /**
     * Empty hook, called last for every successful order with the parsed win and balance, for
     * subclasses to override.
     */
    protected void returnCheckBalances(long coinBalance, long user_cost, GameOrderType typeGameOrder, String bottleType) {
    }


    @Override
    public void onGameOrderFail() {

    }

    /**
     * 开火
     */

    @Override
    public void onGameOrderOpenFires() {
        // The first call sets the open-fire flag; later calls leave it true.
        if (!isOpenFire()) {
            setOpenFire(true);
        }
    }

    /**
     * Loads the animation resource and hides the given view when it ends. It pairs with
     * startAnimation, which shows the view, sets its text and starts the animation.
     */
    public Animation getGameAddCoinAnimation(final View view, int resource) {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), resource);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private LastTimeGameDialog lastTimeGameDialog;

    /**
     * Opens only while the activity is showing and no dialog is already held, after first hiding
     * the back dialog. The dialog is given a 20-second time.
     */
    public void showLastTimeDialog() {
        if (gameActivity.isShowActivity()) {
            hideBackDialog();
            if (lastTimeGameDialog == null) {
                lastTimeGameDialog = new LastTimeGameDialog();
                lastTimeGameDialog.setTime_number(20);
                Bundle bundle = new Bundle();
                bundle.putString("time", "20");
                lastTimeGameDialog.setYesOnclickListener(new LastTimeGameDialog.onYesOnclickListener() {

                    @Override
                    public void onYesCFlick(boolean callPlay, boolean gameEndPlay) {
                        // Continuing sends the pushCoin() order only if the cached balance covers
                        // the machine price. A post-coin reply then reloads the countdown in
                        // onGameOrderSuc.
                        if (callPlay) {
                            if ((myCoin <= 0 || myCoin < gameActivity.game.data.getMachine_price())) {
                                showLessMoneyDialog();
                            } else {
                                postGameOrder(pushCoin());
                            }

                        }
                        if (gameEndPlay) {
                            showLoadingDialog();
                        }
                        // Dismissing the dialog and clearing the field lets the next pass through
                        // 21 seconds create a new one.
                        removeLastTime();
                    }
                });
                lastTimeGameDialog.show(getChildFragmentManager(), lastTimeGameDialog.toString());
            }
        }
    }

    /**
     * Dismisses both dialogs and cancels this instance's runnables on the shared handler. When the
     * status is GAME_ORDER, removeRunnable also sends OUT_GAME.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addMoneyDialog != null) {
            addMoneyDialog.dismiss();
        }
        if (lastTimeGameDialog != null) {
            lastTimeGameDialog.dismiss();
        }
        removeRunnable();
        removeLastTime();
        removerCountdownRun();
        removerSelectRun();
        removeCountdownCallback();
    }

    /**
     * Leaving the screen drops the last-time dialog. The guard stays disarmed until a tick above
     * 21 or a tick of zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeLastTime();
    }

    private void removeLastTime() {
        if (lastTimeGameDialog != null) {
            lastTimeGameDialog.dismiss();
            lastTimeGameDialog = null;
        }
    }


    /**
     * This form sends action 2 and coin score 0 with the subclass's getGameResUrl(). Both the
     * search poll and the dialog's push use it.
     */
    public void postGameOrder(GameOrderType typeGameOrder) {
        Logger.d("============="+typeGameOrder.getIndex());
        BaseAppModel.INSTANCE.gameModel().postGameOrder(typeGameOrder, getGameResUrl(), 2, 0);
    }


    public void postGameOrder(GameOrderType typeGameOrder, int action, int coinScore) {
        BaseAppModel.INSTANCE.gameModel().postGameOrder(typeGameOrder, getGameResUrl(), action, coinScore);
    }

    public void postGameOrder(GameOrderType typeGameOrder, int action, String coinScore) {
        BaseAppModel.INSTANCE.gameModel().postGameOrder(typeGameOrder, getGameResUrl(), action, coinScore, 0);
    }


    public void postGameRoomOrder(GameRoomOrderType gameRoomOrderType) {
        BaseAppModel.INSTANCE.gameModel().postGameRoomOrder(gameRoomOrderType);
    }

    @Override
    protected void initData() {
        setMyCoin(gameActivity.game.data.getUser_cost());

    }

    public void startAnimation(TextView mTextView, String text, Animation animation) {
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        mTextView.startAnimation(animation);
    }

    public void removerCountdownRun() {
        getCountdownView().setVisibility(View.GONE);
        removeCountdownCallback();
    }

    public void removeCountdownCallback() {
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Removing before posting keeps at most one pending copy. The label itself is updated by
     * server ticks through onRefreshCountdownUI.
     */
    public void startCountdownRun() {
        removeCountdownCallback();
        Log.e("postGameOrder-->", "startCountdownRun:开启倒计时 ");
        getCountdownView().setVisibility(View.VISIBLE);
        handler.postDelayed(countdownRunnable, 0);
    }

    public void removerSelectRun() {
        handler.removeCallbacks(searchCoinRunnable);
    }

    /**
     * Removing first means repeated starts never stack parallel polls, and the first poll runs at
     * once.
     */
    public void startSelectRun() {
        handler.removeCallbacks(searchCoinRunnable);
        handler.postDelayed(searchCoinRunnable, 0);
    }

    /**
     * Binds the room-count views and gives both lists adapters with null data. The seat list's
     * layout manager gets 5 when the game's seat value is "10" and 4 otherwise, and the seat value
     * must be non-null.
     */
    protected void initCount(View view) {
        personCount = view.findViewById(R.id.view_room_count_tv_person_count);
        personDescription = view.findViewById(R.id.view_room_count_tv_person_description);
        imgRecyclerView = view.findViewById(R.id.view_room_count_img_recycler_view);
        positionRecyclerView = view.findViewById(R.id.position_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imgRecyclerView.setLayoutManager(linearLayoutManager);
        liveTitleRightUserIconAdapter = new LiveTitleRightUserIconAdapter(getActivity(), null);
        imgRecyclerView.setAdapter(liveTitleRightUserIconAdapter);

        LinearLayoutManager positionLayoutManager = new LinearLayoutManager(getActivity());
        positionRecyclerView.setLayoutManager(
                new RecyclerViewNoBugLinearLayoutManager(getActivity(), gameActivity.game.getData().getSeat().equals("10") ? 5 : 4, RecyclerViewNoBugLinearLayoutManager.VERTICAL, false));
        positionAdapter = new PositionAdapter(getActivity(), null);
        positionAdapter.setHasStableIds(true);
        positionRecyclerView.setAdapter(positionAdapter);
        positionAdapter.setOnPostionClickListener(new PositionAdapter.OnPositionClickListener() {
            @Override
            public void click(String position, String userId, String status) {
                // The seat's machine number, id and alias: asks to move to that machine (ROOM_DUMP).
                showDumpPositionDialog(position, userId, status);
            }
        });

    }

    /**
     * Set from user_is_bad in room replies; when true, only post-coin orders reset the countdown.
     */
    public boolean isBadUser = false;

    /**
     * Reuses one dialog. It shows the game-over text from the game data when both the game and its
     * data exist, and a fixed waiting message otherwise.
     */
    public Dialog showLoadingDialog() {
        Dialog dialog = getLoadingDialog();
        ((TextView) dialog.findViewById(R.id.tv_loadingmsg)).setText(null != gameActivity.game && null != gameActivity.game.data ? gameActivity.game.data.getGameOverInfo() : "出票中,请勿离开...");
        dialog.show();
        return dialog;
    }

    public void hideLoadingDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    private Dialog mProgressDialog = null;

    /**
     * Created once against gameActivity. It cannot be cancelled by back or an outside touch, so
     * only hideLoadingDialog closes it.
     */
    private Dialog getLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(gameActivity, R.style.progress_dialog);
            mProgressDialog.setContentView(R.layout.progressdialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return mProgressDialog;
    }


    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Turns results posted with SDK_PAY_FLAG or SDK_AUTH_FLAG into toasts. msg.obj must be a Map
     * of result strings for the cast to hold.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(getActivity(),
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(getActivity(),
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
