/*
 * Hosts the jump-ball game screen on top of JumpBallGameActivity, which supplies gameItem,
 * viewModel and viewDelegate. onCreate styles the status bar, subscribes to three room LiveData
 * streams and adds a JumpBallFragment, which gets this activity as its music, button and balance
 * listener. Each accepted room result goes through updateData, which refreshes the announcement
 * bar, the isMyGame flag, the room people, the game user and the chat list. Both back paths read
 * isMyGame, and the background and foreground callbacks start and stop GrayService.
 */
package com.prilaVo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.Utilities.Utils;
import com.czrong.baselibrary.utils.ToastUtils;
import com.game.JumpBallGameActivity;
import com.game.JumpBallGameDelegate;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.interfaces.OnBtnClickListener;
import com.interfaces.OnOperationMusicListener;
import com.interfaces.OnRefreshUserBalanceListener;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.StatusBarUtil;
import com.prilaVo.fragment.JumpBallFragment;

import java.util.ArrayList;
import java.util.List;

public class JumpBallActivity extends JumpBallGameActivity<JumpBallGameDelegate> implements OnOperationMusicListener, OnBtnClickListener, OnRefreshUserBalanceListener {
    private static final String TAG = "PrilaVoActivity";
    /**
     * Operation codes for onOperationMusic: GET_COIN_MUSIC_STATE picks the get-coin sound, and any
     * other value, COIN_MUSIC_STATE included, picks the coin button sound.
     */
    public static final int GET_COIN_MUSIC_STATE = 10;
    public static final int COIN_MUSIC_STATE = 11;

    private Fragment jumpBallFragment;
    private Intent intentService;
    /**
     * Set by updateData from each applied room result and read by both back handlers; stays false
     * until the first result arrives.
     */
    private boolean isMyGame = false;

    private CustomScrollBar pushCoinTvAnnouncement;//公告
    /**
     * mLastInfoData and lastChat hold the last announcement text and newest chat info id shown, so
     * updateData can skip redrawing unchanged data.
     */
    private String mLastInfoData = "";
    private String lastChat = "";

    /**
     * Kept as one list handed to the chat adapter; updateData clears and refills it in place.
     */
    private List<GameStartReturn.ChatDataBean> chatList = new ArrayList<>();

    /**
     * Launches this screen with the game item string stored under the GAME_ITEM_DATA extra.
     */
    public static void newInstance(Context context, String gameItem) {
        Intent intent = new Intent(context, JumpBallActivity.class);
        intent.putExtra("GAME_ITEM_DATA", gameItem);
        context.startActivity(intent);
    }

    @Override
    protected Class<JumpBallGameDelegate> getDelegateClass() {
        return JumpBallGameDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is drawn opaque and white by clearing the translucent
        // flag and letting the window paint system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        StatusBarUtil.StatusBarLightMode(this);

        // Without a game item the screen keeps its styling but gets no title, no observers and no
        // fragment.
        if (gameItem == null) {
            return;
        }
        viewDelegate.setGameTitle(gameItem.getData().getMachine_number());

        // Must run before any updateData call, because it looks up the announcement view that
        // updateData writes to.
        initResultLiveData();
        if (gameItem != null) {
            jumpBallFragment = JumpBallFragment.newInstance(gameItem, this, this, this);
            addFragment(jumpBallFragment);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initResultLiveData() {
        Log.e("PrilaVoActivity", "initResultLiveData");
        pushCoinTvAnnouncement = findViewById(R.id.push_coin_tv_announcement);
        viewModel.getIntoRoomLiveData().observe(this, gsr -> {
            Log.e("PrilaVoActivity", "into state=" + gsr.getIs_gameUser() + "  ==" + gsr.getGameUser());

            // Only results whose result code is -10 are applied; any other code is ignored.
            if (gsr != null && -10 == gsr.getResultCode()) {
                updateData(gsr);
            }
        });
        viewModel.getRefreshRoomLiveData().observe(this, gsr -> {
            Log.e("PrilaVoActivity", "Refresh state=" + gsr.getIs_gameUser() + "  ==" + gsr.getGameUser());
            if (gsr != null && -10 == gsr.getResultCode()) {
                // On refresh, an Is_game of "-2" shows the info text as a toast and closes the
                // screen instead of updating it.
                if (TextUtils.equals(gsr.getIs_game(), "-2")) {
                    ToastUtils.showToast(this, gsr.getInfo());
                    finish();
                } else {
                    updateData(gsr);
                }
            }
        });
        viewModel.getObtainMachineLiveData().observe(this, gsr -> {
            if (gsr == null) {
                return;
            }
            if (gsr != null && -10 == gsr.getResultCode()) {
                updateData(gsr);
            }
        });
    }

    /**
     * Applies one room result to the cached game item and the views; duplicate announcement text
     * or chat data is skipped.
     */
    private void updateData(GameStartReturn gsr) {

        gameItem.getData().setUser_cost(gsr.getUserCost());

        String info_data = gsr.getInfo_data();

        if (!TextUtils.isEmpty(info_data)) {
            // Text is set only when it changes: the same text twice sets it once, and an empty
            // value clears mLastInfoData so that text can show again later.
            if (!mLastInfoData.equals(info_data)) {
                mLastInfoData = info_data;
                pushCoinTvAnnouncement.setVisibility(View.VISIBLE);
                pushCoinTvAnnouncement.setText(info_data);
            }
        } else {
            mLastInfoData = "";
            pushCoinTvAnnouncement.setVisibility(View.GONE);
        }

        // Is_gameUser "1" with Is_my_game "0" gives true; for example "1" with "1", or "0" with
        // anything, gives false.
        if (gsr.getIs_gameUser().equals("1") && gsr.getIs_my_game().equals("0")) {
            isMyGame = true;
        } else {
            isMyGame = false;
        }

        viewDelegate.setRoomPeopleAdapter(gsr.getRoomData(), gsr.getUser_nickname(), gsr.getUser_img());
        viewDelegate.setGameUserData("1".equals(gsr.getIs_gameUser()), gsr.getGameUser(), gsr.getUser_nickname(), gsr.getUser_img());
        if (TextUtils.isEmpty(gsr.getInfo_data())) {
            viewDelegate.setAnnouncement(gsr.getInfo_data());
        }

        List<GameStartReturn.ChatDataBean> chatData = gsr.getChatData();

        // The chat list is rebuilt only when the first entry's info id differs from the last one
        // shown; an empty chat list leaves the old entries in place.
        if (chatData.size() != 0 && !lastChat.equals(chatData.get(0).getInfo_id())) {
            chatList.clear();
            chatList.addAll(chatData);
            viewDelegate.setChatRecordAdapter(chatList, gsr.getUser_nickname(), gsr.getUser_img());
            lastChat = chatData.get(0).getInfo_id();
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The title back button and the hardware back key both go to onBackListener with the
        // current isMyGame value.
        viewDelegate.get(R.id.base_title_ibt_back).setOnClickListener(v -> {
            onBackListener(isMyGame);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down here stops the default back handling, so the fragment added
        // to the back stack is not popped by it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener(isMyGame);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void addFragment(Fragment fragment) {
        // The transaction is added to the back stack under an empty name.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("")
                .add(R.id.game_content_fl, fragment).commit();

    }

    @Override
    public void onOperationMusic(int operationType) {
        // No sound plays at all while getBgMusic() returns false.
        if (getBgMusic()) {
            if (GET_COIN_MUSIC_STATE == operationType) {
                playGetCoinMusic();
            } else {
                playCoinBtn();
            }

        }
    }


    @Override
    public void onRecharge() {
        getRechargeList();
    }

    @Override
    public void onSetting() {

    }

    @Override
    public void onBecameForeground() {
        // intentService is kept so that the foreground callback and onDestroy can stop the service
        // started in the background callback.
        if (intentService != null) {
            stopService(intentService);
        }
    }

    @Override
    public void onBecameBackground() {
        // On MIUI nothing is started, so intentService keeps whatever value it held before.
        if (Utils.isMIUI()) {
            return;
        }

        intentService = new Intent(this, GrayService.class);
        startService(intentService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (intentService != null) {
            stopService(intentService);
        }
    }

    @Override
    public void onRefreshUserBalance(boolean isFromServer) {

    }
}
