/*
 * Drives the views of the push-coin game screen built from the push_coins_fragment layout.
 * initWidget binds the widgets, caches the input method manager and prepares three coin-reward
 * animations; the owning fragment then uses the setters to update the start button, cost, balance,
 * chat list, comment panel and game controls, and to open two dialogs. initWidget must run before
 * the other methods. The reward TextViews form a pool: setGameReturn claims the first hidden view,
 * and its animation listener hides it again at the end of the animation. The countdown dialog and
 * the last-time dialog are each created lazily and held in fields.
 */
package com.prilaVo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.adapter.ChatRecordAdapter;
import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.talrovik.dialog.CountdownDialog;
import com.talrovik.live.qisheng.R;
import com.talrovik.view.LastTimeGameDialog;
import com.talrovik.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

public class PushCoinsFragmentDelegate extends AppDelegate {

    private RelativeLayout traceroute_rootview;
    private static final String TAG = "PushCoinsFragmentDelegate";
    private LiveTitleRightUserIconAdapter adapter = null;//观众adapter
    private LastTimeGameDialog lastTimeGameDialog = null;
    private ChatRecordAdapter adapterChat = null;
    private TextEditTextView mEdtComment;
    private ListView chatListView;

    private TextView gameAddCoin1;
    private TextView gameAddCoin2;
    private TextView gameAddCoin3;

    private Animation gameAddCoinAnimation1;
    private Animation gameAddCoinAnimation2;
    private Animation gameAddCoinAnimation3;

    private InputMethodManager imm;
    private LinearLayout test_chat_linearLayout;

    private CountdownDialog countdownDialog;

    @Override
    public int getRootLayoutId() {
        return R.layout.push_coins_fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initWidget() {
        super.initWidget();
        // Cached for setShowSoftDisk.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        traceroute_rootview = get(R.id.traceroute_rootview);
        mEdtComment = get(R.id.test_chat_edt);
        chatListView = get(R.id.push_coin_machine_chat_lv);

        gameAddCoin1 = get(R.id.frt_push_coin_machine_game_add_coin_1);
        gameAddCoin2 = get(R.id.frt_push_coin_machine_game_add_coin_2);
        gameAddCoin3 = get(R.id.frt_push_coin_machine_game_add_coin_3);

        // Each view gets a separate Animation, so the end listener hides only the view it was
        // created for.
        gameAddCoinAnimation1 = getGameAddCoinAnimation(gameAddCoin1, R.anim.jinbi);
        gameAddCoinAnimation2 = getGameAddCoinAnimation(gameAddCoin2, R.anim.jinbi);
        gameAddCoinAnimation3 = getGameAddCoinAnimation(gameAddCoin3, R.anim.jinbi);

        //检测到键盘隐藏的时候要执行的操作
        mEdtComment.setOnKeyBoardHideListener((int keyCode, KeyEvent event) -> {
            if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                test_chat_linearLayout.setVisibility(View.GONE);
            }
        });

        // A tap on the root layout closes an open comment panel and hides the keyboard using the
        // tapped view's window token. The null check covers the case where the panel has not been
        // looked up yet.
        traceroute_rootview.setOnClickListener(v -> {
            if (test_chat_linearLayout != null && test_chat_linearLayout.getVisibility() == View.VISIBLE) {
                test_chat_linearLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

    }

    /**
     * 设置游戏开始的View
     *
     * @param isUserInGame 是不是正在游戏中显示不同的View
     */
    public void setStartGameView(boolean isUserInGame) {
        TextView startGameBtn = get(R.id.push_coin_machine_start_game_btn);

        // When the user is in a game the button is made non-clickable and disabled with the
        // in-game background. Otherwise it gets the start background and accepts taps again.
        if (isUserInGame) {
            startGameBtn.setClickable(false);
            startGameBtn.setEnabled(false);
            startGameBtn.setBackgroundResource(R.drawable.select_ic_in_the_game);
        } else {
            startGameBtn.setBackgroundResource(R.drawable.select_btn_start_fire);
            startGameBtn.setClickable(true);
            startGameBtn.setEnabled(true);
        }
    }

    /**
     * 设置游戏开始需要的金币
     *
     * @param machineConsumption 游戏开始需要的金币
     */
    public void setMachineConsumption(int machineConsumption) {
        TextView machineConsumptionTv = get(R.id.push_coin_machine_need_coin_tv);
        // The view shows the plain decimal form of the value.
        machineConsumptionTv.setText(String.valueOf(machineConsumption));
    }

    /**
     * 设置用户账户余额
     *
     * @param userAccountBalance 用户账户余额
     */
    public void setUserAccountBalance(long userAccountBalance) {
        TextView machineConsumptionTv = get(R.id.push_coin_machine_balance_coin_tv);
        machineConsumptionTv.setText(String.valueOf(userAccountBalance));
    }

    /**
     * 设置列表数据
     *
     * @param data
     */
    public void setChatRecordAdapter(List<GameStartReturn.ChatDataBean> data, String userNickname, String userAvatar) {
        // The adapter is built only on the first call. Later calls reattach the same adapter, and
        // their data, nickname and avatar arguments are not used.
        if (adapterChat == null) {
            adapterChat = new ChatRecordAdapter(getActivity(), data, userNickname, userAvatar);
        }
        chatListView.setAdapter(adapterChat);
        // Posting waits until the list has taken the adapter, then scrolls to row 0.
        chatListView.post(() -> chatListView.setSelection(0));
    }

    /**
     * 设置评论是否可见
     */
    public void setBtnHideShowComment() {
        // Each call toggles the panel and, by looking it up, sets the field read by the hide
        // handlers. When the panel opens, the edit text requests focus, and showing the keyboard
        // is left to setShowSoftDisk.
        test_chat_linearLayout = get(R.id.test_chat_ll);
        if (test_chat_linearLayout.getVisibility() == View.VISIBLE) {
            test_chat_linearLayout.setVisibility(View.GONE);
        } else {
            test_chat_linearLayout.setVisibility(View.VISIBLE);
            mEdtComment.setFocusable(true);
            mEdtComment.setFocusableInTouchMode(true);
            mEdtComment.requestFocus();
        }
    }

    /**
     * 获取评论内容
     *
     * @return
     */
    public String getCommentContent() {
        // Trimming makes whitespace-only input come back as an empty string.
        return mEdtComment.getText().toString().trim();
    }

    /**
     * 清空评论内容
     */
    public void cleanCommentContent() {
        mEdtComment.setText("");
    }

    /**
     * 设置软键盘弹出状态
     */
    public void setShowSoftDisk(boolean editTextHasFocus) {
        // true forces the keyboard up against the root view. false hides it with HIDE_NOT_ALWAYS
        // using the root view's window token.
        if (editTextHasFocus) {
            //输入法在屏幕上挂起，直到用户显式的隐藏
            imm.showSoftInput(getRootView(), InputMethodManager.SHOW_FORCED);
        } else {
            //将软键盘也隐藏掉
            imm.hideSoftInputFromWindow(getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 摇控杆与投币按钮的显示状态
     *
     * @param isVisibility
     */
    public void showSwingRodAndCoinView(boolean isVisibility) {
        // Only the swing layout is toggled here. The start button has its own method,
        // showStartGameView.
        View swingRod = get(R.id.push_coin_machine_swing_layout);
        if (isVisibility) {
            swingRod.setVisibility(View.VISIBLE);
        } else {
            swingRod.setVisibility(View.GONE);
        }
    }

    /**
     * 游戏开始按钮的显示状态
     *
     * @param isVisibility
     */
    public void showStartGameView(boolean isVisibility) {
        // This changes only the button's visibility. Its enabled state and background are left to
        // setStartGameView.
        View startGameBtn = get(R.id.push_coin_machine_start_game_btn);
        if (isVisibility) {
            startGameBtn.setVisibility(View.VISIBLE);
        } else {
            startGameBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 启动相关动画
     *
     * @param num num
     */
    public void setGameReturn(long num) {
        // The value goes to the first reward view that is GONE, checked in the order 1, 2, 3. For
        // example, with views 1 and 2 animating, a value of 30 shows in view 3. When all three are
        // visible, the value is not shown.
        if (gameAddCoin1.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin1, String.valueOf(num), gameAddCoinAnimation1);
            return;
        }

        if (gameAddCoin2.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin2, String.valueOf(num), gameAddCoinAnimation2);
            return;
        }

        if (gameAddCoin3.getVisibility() == View.GONE) {
            startAnimation(gameAddCoin3, String.valueOf(num), gameAddCoinAnimation3);
        }

    }

    private void startAnimation(TextView view, String str, Animation animation) {
        // Setting the view visible before the animation starts marks this slot as taken.
        view.setVisibility(View.VISIBLE);
        view.setText(str);
        view.startAnimation(animation);
    }

    /**
     * @param view   view
     * @param animId animId
     */
    private Animation getGameAddCoinAnimation(final View view, int animId) {
        // A new Animation is loaded on each call so that each view's listener stays separate.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Going back to GONE lets setGameReturn reuse this view.
                view.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    /**
     * 剩余时间弹窗
     */
    public void showLastTimeDialog(LastTimeGameDialog.onYesOnclickListener listener, FragmentManager fm, long time) {
        // Nothing is shown once the host activity is finishing. Once the field holds a dialog,
        // later calls return early, because this class never sets the field back to null.
        if (!getActivity().isFinishing()) {
            if (lastTimeGameDialog != null) {
                return;
            }
            lastTimeGameDialog = new LastTimeGameDialog();

            Bundle args = new Bundle();
            // The remaining time is passed to the dialog as a string under the key "time", for
            // example 30 becomes "30".
            args.putString("time", String.valueOf(time));
            lastTimeGameDialog.setArguments(args);

            lastTimeGameDialog.setYesOnclickListener(listener);
            lastTimeGameDialog.show(fm, lastTimeGameDialog.toString());
        }
    }

    /**
     * 显示超时的弹窗
     *
     * @param fm
     */
    public void showCountdownDialog(FragmentManager fm, CountdownDialog.OnPositiveClickListener listener) {
        // The dialog and its listener are fixed on the first call. Listeners passed on later calls
        // are not used.
        if (countdownDialog == null) {
            countdownDialog = new CountdownDialog();
            countdownDialog.setOnPositiveClickListener(listener);
        }
        // An early return prevents adding the same dialog fragment a second time while it is
        // already added.
        if (countdownDialog != null && countdownDialog.isAdded()) {
            return;
        }
        countdownDialog.show(fm, "dialog");
    }

    public void setCountdownText(long time) {
        // This does nothing before showCountdownDialog has created the dialog.
        if (countdownDialog != null) {
            countdownDialog.setCountdownText(time);
        }
    }

    /**
     * 关闭超时的弹窗
     */
    public void closeCountdownDialog() {
        if (countdownDialog != null) {
            // After dismiss the instance stays cached for reuse by showCountdownDialog.
            countdownDialog.dismiss();
        }
    }
}
