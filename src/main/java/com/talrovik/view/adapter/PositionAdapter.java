/*
 * A RecyclerView adapter that lists every game position (machine) with its occupant's avatar,
 * privilege frame, level badge and machine number. onBindViewHolder first picks the image: a
 * watching user who is not the logged-in user gets defaultImg. An image that is missing, empty or
 * the literal "null" falls back to the default position icon. Otherwise the privilege logo decides
 * between a framed avatar and a plain one. Tapping a row passes the machine number, id and alias
 * to the listener set through setOnPostionClickListener. setRoomUserList replaces the data and
 * redraws all rows.
 */
package com.talrovik.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.game.bean.GameStartReturn;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ImageLoaderUtils;
import com.model.BaseAppModel;

import java.util.List;

public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.MyHolder> {

    private Context context;
    /**
     * May be null. getItemCount then returns 0.
     */
    private List<GameStartReturn.PositionDataBean> list;
    private String defaultName;
    private String defaultImg;
    /**
     * Optional. The click handler checks for null before calling it.
     */
    private OnPositionClickListener onPositionClickListener;

    public PositionAdapter(Context context, List<GameStartReturn.PositionDataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and the defaults and then redraws every row. defaultImg becomes the image
     * for other users who are only watching.
     */
    public void setRoomUserList(List<GameStartReturn.PositionDataBean> list,String defaultName,String defaultImg) {
        this.list = list;
        this.defaultName = defaultName;
        this.defaultImg = defaultImg;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same position layout, so viewType is not examined.
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.position_adapter, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Held in a local so the click listener built below can capture this row's bean.
        GameStartReturn.PositionDataBean positionDataBean = list.get(position);
        String user_img = positionDataBean.getUser_img();

        // The watcher check runs only when both fields are non-empty. A blank field keeps the
        // occupant's own image.
        if (!TextUtils.isEmpty(positionDataBean.getUser_is_watch()) && !TextUtils.isEmpty(positionDataBean.getUser_id())){
            // For example, user_is_watch "1" with an id different from the logged-in user's id
            // shows defaultImg. The logged-in user's own seat keeps its real avatar.
            if (positionDataBean.getUser_is_watch().equals("1") && !positionDataBean.getUser_id().equals(BaseAppModel.INSTANCE.userModel().getUserId())) {
                user_img = defaultImg;
            }
        }

        //安全的 user_img 是否存在先且合法
        if (user_img == null || user_img.isEmpty() || user_img.equals("null")) {
            //默认的机位图标
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_no_padding, R.drawable.ic_position_default);
            // Each branch sets all three avatar views, because a recycled holder may still show
            // the views of its previous position.
            holder.outside_icon.setVisibility(View.GONE);
            holder.inside_icon_no_padding.setVisibility(View.VISIBLE);
            holder.inside_icon_with_padding.setVisibility(View.GONE);
        } else {
            //User头像合法存在了！
            String privilege_logo = positionDataBean.getPrivilege_logo();
            //就是否具有VIP了.
            boolean hasVIP = privilege_logo == null || privilege_logo.isEmpty() || privilege_logo.equals("null") ? false : true;
            // hasVIP is true only for a logo that is non-empty and not the string "null".
            if (hasVIP) {
                // 有VIP，显示带特权边框的头像
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.outside_icon, privilege_logo);
                // The logo goes in the outer view and the avatar in the padded inner view, so the
                // frame surrounds the face.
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
        String grade_icon = positionDataBean.getGrade_icon();
        //.等级图标不为空就要显示
        boolean hasGrade = !(grade_icon == null ||grade_icon.isEmpty() || grade_icon.equals("null"));
        if (hasGrade){
            holder.iv_lv_privilege.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.iv_lv_privilege, grade_icon);
        }else {
            // INVISIBLE keeps the badge's space, so every row keeps the same layout.
            holder.iv_lv_privilege.setVisibility(View.INVISIBLE);
        }
        // The machine number is shown as the position label and is also the first value passed on
        // a click.
        holder.tvGamePosition.setText(positionDataBean.getMachine_number());
        // The listener is rebuilt on each bind, so a recycled row always reports the machine it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositionClickListener !=null){
                    onPositionClickListener.click(positionDataBean.getMachine_number(), positionDataBean.getMachine_id(), positionDataBean.getMachine_alias());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per list entry, with no upper limit.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the label and the four image views so each bind skips the lookups.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private final TextView tvGamePosition;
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
            tvGamePosition = itemView.findViewById(R.id.tv_position);
        }
    }

    public  interface OnPositionClickListener{
        /**
         * Receives the machine number, the machine id and the alias, all taken from the clicked
         * row's bean.
         */
        void click(String position,String id,String machine_alias);
    }

    /**
     * Replaces any previous listener. Passing null turns off click reporting.
     */
    public void setOnPostionClickListener(OnPositionClickListener onPostionClickListener) {
        this.onPositionClickListener = onPostionClickListener;
    }
}
