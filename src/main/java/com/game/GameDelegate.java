/*
 * Supplies the game screen's layout and updates its title, scrolling announcement, room member
 * list and current player view. The announcement and player views are rewritten only when their
 * key changes: the text for the announcement and the player's image for the player view. The
 * member list builds its adapter on the first call and updates it afterwards.
 */
package com.game;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.TuibiGameUserView;
import com.talrovik.live.qisheng.R;
import com.talrovik.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

/**
 * 游戏界面-推币机
 */

public class GameDelegate extends AppDelegate {


    private EditText mEdtComment;
    private Button btnHideShowComment;

    /**
     * Input method service, fetched in initWidget after the base setup has run.
     */
    private InputMethodManager imm;
    private ListView chatListView;

    private LiveTitleRightUserIconAdapter adapter;

    private CustomScrollBar tvAnnouncement;

    @Override
    public int getRootLayoutId() {
        return R.layout.push_coin_game_activity;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setGameTitle(String title) {
        ((TextView)get(R.id.push_coin_machine_title_tv)).setText(title);
    }


    private String mLastInfoData = "";

    public void setAnnouncement(String infoData) {
        // Looked up on the first call and cached for later ones.
        if (tvAnnouncement == null) {
            tvAnnouncement = (CustomScrollBar) get(R.id.push_coin_tv_announcement);
        }
        // Null or empty text hides the view and resets the remembered text.
        if (infoData != null && !infoData.isEmpty()) {
            // mLastInfoData is cleared on hide, so the same text arriving again is shown.
            if (!mLastInfoData.equals(infoData)) {
                mLastInfoData = infoData;
                //显示公告
                tvAnnouncement.setVisibility(View.VISIBLE);
                tvAnnouncement.setText(infoData);
            }
        } else {
            //隐藏公告
            tvAnnouncement.setVisibility(View.GONE);
            mLastInfoData = "";
        }
    }


    /**
     * The count label reads, for example, "3人在房间" for three users. On the first call the adapter
     * is built from users alone, so user_img and user_title take effect only from the second call
     * on.
     */
    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> users, String user_img, String user_title) {
        ((TextView) get(R.id.view_room_count_tv_person_count)).setText(users.size() + "人在房间");
        RecyclerView mRecyclerView = (RecyclerView) get(R.id.view_room_count_img_recycler_view);
        if (adapter == null) {
            adapter = new LiveTitleRightUserIconAdapter(getActivity(), users);
            //设置布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            //设置为水平布局，
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mRecyclerView.setLayoutManager(layoutManager);
            //设置适配器
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setRoomUserList(users, user_img, user_title);
        }
    }

    /**
     * Image of the last player shown; empty while the view is hidden.
     */
    private String mLastGamingUser = "";

    public void setGameUserData(boolean isMyGame, GameStartReturn.GameUserBean userBean, String user_img, String user_title) {
        TuibiGameUserView userView = (TuibiGameUserView)get(R.id.push_coin_machine_game_user);
        // Shown only for the user's own game with a non-null bean. It is refilled only when the
        // player's image differs from the last one shown, so other changes under the same image
        // don't redraw it.
        if (userBean != null && isMyGame) {
            if (!mLastGamingUser.equals(userBean.getUser_img())) {
                mLastGamingUser = userBean.getUser_img();
                userView.setVisibility(View.VISIBLE);
                userView.setCurrentUser(userBean, user_img, user_title);
            }
        } else {
            userView.setVisibility(View.GONE);
            mLastGamingUser = "";
        }
    }
}
