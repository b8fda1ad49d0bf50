/*
 * Binds the jump-ball room layout and updates its widgets from room data: title, scrolling
 * announcement, current-player card, chat list and the row of member avatars. The announcement and
 * player card remember the last value shown and skip redrawing when it repeats, and hiding either
 * one resets that memory. Adapters are built on the first call and reused after. initWidget must
 * run before setChatRecordAdapter, since it looks up the chat list view.
 */
package com.game;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ChatRecordAdapter;
import com.base.view.AppDelegate;
import com.game.bean.GameStartReturn;
import com.game.view.CustomScrollBar;
import com.game.view.JumpDollGameUserView;
import com.talrovik.live.qisheng.R;
import com.talrovik.view.adapter.LiveTitleRightUserIconAdapter;

import java.util.List;

public class JumpBallGameDelegate extends AppDelegate {
    /**
     * Last announcement text and last player image URL shown; "" means the widget is hidden.
     */
    private String mLastInfoData = "";
    private String mLastGamingUser = "";
    private EditText mEdtComment;
    private Button btnHideShowComment;
    private ChatRecordAdapter adapterChat = null;
    private LiveTitleRightUserIconAdapter adapter;
    private CustomScrollBar tvAnnouncement;
    private InputMethodManager imm;
    private ListView chatListView;

    @Override
    public int getRootLayoutId() {
        return R.layout.jump_ball_game_activity;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        chatListView = get(R.id.push_coin_machine_chat_lv);
    }

    public void setGameTitle(String title) {
        TextView textView = get(R.id.push_coin_machine_title_tv);
        textView.setText(title);
    }

    public void setAnnouncement(String announcement) {
        // Looked up on first use and kept.
        if (tvAnnouncement == null) {
            tvAnnouncement = (CustomScrollBar) get(R.id.push_coin_tv_announcement);
        }
        if (announcement == null || announcement.isEmpty()) {
            tvAnnouncement.setVisibility(View.GONE);
            mLastInfoData = "";
        } else {
            // Re-sending the same text leaves the scrolling bar untouched, so its scroll is not
            // restarted. Hiding the bar resets mLastInfoData, so the same text sent after an
            // empty one is shown again.
            if (!mLastInfoData.equals(announcement)) {
                mLastInfoData = announcement;
                tvAnnouncement.setVisibility(View.VISIBLE);
                tvAnnouncement.setText(announcement);
            }
        }
    }

    public void setGameUserData(boolean isReset, GameStartReturn.GameUserBean data,
                                String szImgUrl, String userName) {
        JumpDollGameUserView jumpDollLastPlayUserView = get(R.id.push_coin_machine_game_user);
        // A null player or isReset false hides the card and clears the remembered image URL, so
        // the next player shown is always drawn.
        if (data == null || !isReset) {
            jumpDollLastPlayUserView.setVisibility(View.GONE);
            mLastGamingUser = "";
        } else {
            // Redrawn only when the image URL changes: the same player in consecutive refreshes is
            // set up once.
            if (!mLastGamingUser.equals(data.getUser_img())) {
                mLastGamingUser = data.getUser_img();
                jumpDollLastPlayUserView.setVisibility(View.VISIBLE);
                jumpDollLastPlayUserView.setCurrentUser(data, szImgUrl, userName);
            }
        }
    }

    public void setChatRecordAdapter(List<GameStartReturn.ChatDataBean> chatList, String userImg, String userName) {
        if (adapterChat == null) {
            // Built from the first call's list and names; every call sets it on the list view.
            adapterChat = new ChatRecordAdapter(getActivity(), chatList, userImg, userName);
        }
        chatListView.setAdapter(adapterChat);
        // Posted so the selection of the first row runs after the list view has handled the
        // adapter change.
        chatListView.post(()-> chatListView.setSelection(0));
    }

    public void setRoomPeopleAdapter(List<GameStartReturn.RoomDataBean> roomList, String userImg, String userName) {
        TextView tvCount = get(R.id.view_room_count_tv_person_count);
        // Example: three members give "3人在房间".
        tvCount.setText(roomList.size() + "人在房间");
        RecyclerView recyclerView = get(R.id.view_room_count_img_recycler_view);
        // The first call builds a horizontal layout manager and the adapter; later calls pass the
        // new list and names to the existing adapter.
        if (adapter == null) {
            adapter = new LiveTitleRightUserIconAdapter(getActivity(), roomList);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setRoomUserList(roomList, userImg, userName);
        }
    }
}
