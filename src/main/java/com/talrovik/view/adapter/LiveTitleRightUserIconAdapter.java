/*
 * A RecyclerView adapter that draws at most two room users as round avatars, each with an optional
 * privilege frame and level badge. For each row, onBindViewHolder first picks the image: a
 * watching user who is not the logged-in user gets defaultImg. An image that is missing, empty or
 * the literal "null" falls back to the default position icon. Otherwise the privilege logo decides
 * between a framed avatar (outer logo plus padded inner image) and a plain one. setRoomUserList
 * swaps in a new list and default image and redraws every row.
 */
package com.talrovik.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ImageLoaderUtils;
import com.model.BaseAppModel;

import java.util.List;

public class LiveTitleRightUserIconAdapter extends RecyclerView.Adapter<LiveTitleRightUserIconAdapter.MyHolder> {

    private Context context;
    /**
     * May be null. getItemCount then returns 0 and no row is bound.
     */
    private List<GameStartReturn.RoomDataBean> list;
    private String defaultName;
    private String defaultImg;

    public LiveTitleRightUserIconAdapter(Context context, List<GameStartReturn.RoomDataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and the defaults and then redraws all rows. defaultImg becomes the image
     * for other users who are only watching.
     */
    public void setRoomUserList(List<GameStartReturn.RoomDataBean> list, String defaultName, String defaultImg) {
        this.list = list;
        this.defaultName = defaultName;
        this.defaultImg = defaultImg;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item layout, so viewType is not examined.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_live_title_adapter, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        GameStartReturn.RoomDataBean bean = list.get(position);
        String user_img = bean.getUser_img();
        // The watcher check runs only when both fields are non-empty. A blank field keeps the
        // user's own image.
        if (!TextUtils.isEmpty(bean.getUser_is_watch()) && !TextUtils.isEmpty(bean.getUser_id())){
            // For example, user_is_watch "1" with a user id different from the logged-in id shows
            // defaultImg. The logged-in user's own entry keeps its real image even while watching.
            if (bean.getUser_is_watch().equals("1") && !bean.getUser_id().equals(BaseAppModel.INSTANCE.userModel().getUserId())) {
                user_img = defaultImg;
            }
        }
        //安全的 user_img 是否存在先且合法
        if (user_img == null || user_img.isEmpty() || user_img.equals("null")) {
            //默认的机位图标
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_no_padding, R.drawable.ic_position_default);
            // Each branch sets all three avatar views explicitly, because a recycled holder may
            // still show the views of its previous row.
            holder.outside_icon.setVisibility(View.GONE);
            holder.inside_icon_no_padding.setVisibility(View.VISIBLE);
            holder.inside_icon_with_padding.setVisibility(View.GONE);
        } else {
            //User头像合法存在了！
            String privilege_logo = bean.getPrivilege_logo();
            //就是否具有VIP了.
            boolean hasVIP = privilege_logo == null || privilege_logo.isEmpty() || privilege_logo.equals("null") ? false : true;
            // hasVIP is true only for a non-empty logo that is not the string "null".
            if (hasVIP) {
                // 有VIP，显示带特权边框的头像
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.outside_icon, privilege_logo);
                // The logo fills the outer view and the avatar goes into the padded inner view, so
                // the frame surrounds the face.
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_with_padding, user_img);
                holder.outside_icon.setVisibility(View.VISIBLE);
                holder.inside_icon_no_padding.setVisibility(View.GONE);
                holder.inside_icon_with_padding.setVisibility(View.VISIBLE);
            } else {
                // 没有VIP，只显示头像
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_no_padding, user_img);
                // A plain avatar uses the unpadded inner view and hides the frame and the padded
                // view.
                holder.outside_icon.setVisibility(View.GONE);
                holder.inside_icon_no_padding.setVisibility(View.VISIBLE);
                holder.inside_icon_with_padding.setVisibility(View.GONE);
            }
        }
        String grade_icon = bean.getGrade_icon();
        //.等级图标不为空就要显示
        boolean hasGrade = !(grade_icon == null || grade_icon.isEmpty() || grade_icon.equals("null"));
        if (hasGrade) {
            holder.iv_lv_privilege.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.iv_lv_privilege, grade_icon);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows without a level keep the
            // same layout.
            holder.iv_lv_privilege.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at two. A list of 5 gives 2, a list of 1 gives 1, and null gives 0.
        return list == null ? 0 : list.size()>=2?2:list.size();
    }

    /**
     * Caches the four image views so each bind skips the lookups.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_lv_privilege;
        private final ImageView inside_icon_no_padding;
        private final ImageView inside_icon_with_padding;
        private final ImageView outside_icon;

        public MyHolder(View itemView) {
            super(itemView);
            outside_icon = itemView.findViewById(R.id.outside_icon);
            inside_icon_with_padding = itemView.findViewById(R.id.inside_icon_with_padding);
            inside_icon_no_padding = itemView.findViewById(R.id.inside_icon_no_padding);
            iv_lv_privilege = itemView.findViewById(R.id.iv_lv_privilege);
        }

    }
}
