/*
 * Models the users attached to a machine room as an ordered aboutList and answers questions about
 * it: how many users there are, who comes first, whether the room is in a game, and how many
 * reserved users are ahead of a given user. Order matters, since the first entry decides the game
 * state and queue counts follow list position.
 */
package com.bean;

import android.content.Context;

import com.enums.GameStatusTypeEnum;
import com.talrovik.live.qisheng.R;

import java.util.List;

public class RoomUser {


    private List<AboutListBean> aboutList;

    public List<AboutListBean> getAboutList() {
        return aboutList;
    }

    public void setAboutList(List<AboutListBean> aboutList) {
        this.aboutList = aboutList;
    }

    public String getRoomCount(Context context) {
        // Fills the format string with the list size as text, or "0" when the list is null, so a
        // room with three users passes "3".
        return String.format(context.getString(R.string.str_room_count), aboutList != null ? (aboutList.size() + "") : "0");
    }

    /**
     * Returns null for a null or empty list instead of throwing.
     */
    public AboutListBean getRoomOneUser() {
        if (aboutList != null && aboutList.size() > 0) {
            return aboutList.get(0);
        }
        return null;
    }

    public int getRoomCount() {
        return aboutList != null ? aboutList.size() : 0;
    }

    //获取娃娃机状态 预约中：开始游戏
    public GameStatusTypeEnum getGameType() {
        // RESERVE when the first listed user's user_game is "y", START otherwise.
        return getRoomOneUser().isGame() ? GameStatusTypeEnum.RESERVE : GameStatusTypeEnum.START;
    }

    //获取当前用户前面有多少人预约
    public int getReserveCount(String useId) {
        // Walks the list from the front, counting users whose is_about is "y" until it reaches
        // useId. With [A:y, B:n, C:y, D] and useId D the result is 2; if useId is absent, the
        // count covers the whole list.
        if (aboutList == null || aboutList.size() <= 0) return 0;
        int reserveCount = 0;
        for (int i = 0; i < aboutList.size(); i++) {
            AboutListBean user = aboutList.get(i);
            if (user.getUser_id().equals(useId)) {
                return reserveCount;
            }
            if (user.isAbout()) {
                reserveCount++;
            }
        }
        return reserveCount;
    }

    public static class AboutListBean {
        /**
         * user_id : 0
         * user_img : 0
         * user_nickname : 0
         * is_about : y y 预约 n 未预约
         * user_game : y y 正在游戏 n 不游戏
         * index : 0
         */

        private String user_id;
        private String user_img;
        private String user_nickname;
        private String is_about;
        private String user_game;
        private int index;
        private long comeTime;
        public boolean isAbout() {
            // Case-sensitive match against "y"; "Y" or "n" both count as not reserved.
            return is_about.equals("y");
        }

        public boolean isGame() {
            return user_game.equals("y");
        }


        public long getComeTime() {
            return comeTime;
        }

        public void setComeTime(long comeTime) {
            this.comeTime = comeTime;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getIs_about() {
            return is_about;
        }

        public void setIs_about(String is_about) {
            this.is_about = is_about;
        }

        public String getUser_game() {
            return user_game;
        }

        public void setUser_game(String user_game) {
            this.user_game = user_game;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
