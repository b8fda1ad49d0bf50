/*
 * Binds chat records to list rows that show an avatar, an optional pendant frame, a level icon and
 * a colored "name：message" line. getView reuses rows through ViewHolder and picks one of three
 * avatar layouts. It then resolves the shown name: records with user_is_watch "1", and those
 * without a nickname, show the constructor's default name and image to everyone except the current
 * user, whose id comes from BaseAppModel. Each bind sets every visibility, because recycled rows
 * would otherwise keep the previous record's state.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.bean.GameStartReturn;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ImageLoaderUtils;
import com.model.BaseAppModel;

import java.util.List;

public class ChatRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, and read live by getCount and getView, so every position
     * passed in must stay below its size.
     */
    private List<GameStartReturn.ChatDataBean> listData;
    private LayoutInflater inflater;


    // 隐身默认用户名字
    private String defaultName;

    /**
     * Avatar that other viewers see in place of a masked user's own image; if it is null, empty or
     * "null", the row falls back to the built-in default drawable.
     */
    private String defaultImg;

    public ChatRecordAdapter(Context context, List<GameStartReturn.ChatDataBean> listData, String defaultName, String defaultImg) {

        this.context = context;
        this.listData = listData;
        inflater = LayoutInflater.from(context);

        this.defaultName = defaultName;

        this.defaultImg = defaultImg;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates without attaching so the list adds the row itself; the holder is stored as the
        // tag so later binds skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameStartReturn.ChatDataBean chatDataBean = listData.get(position);


        // 隐身默认用户图片
        String userImage = chatDataBean.getUser_img();
        // Only other users' masked records get the default image. Example: user_is_watch "1" and a
        // user id different from the current one gives defaultImg; the same record with the
        // current user's id keeps its real image.
        if ("1".equals(chatDataBean.getUser_is_watch()) && !TextUtils.equals(chatDataBean.getUser_id(), BaseAppModel.INSTANCE.userModel().getUserId())) {
            userImage = defaultImg;
        }


        // The literal text "null" counts as missing, as do null and empty.
        boolean userAvatarIsNormalFlag = userImage != null && !userImage.isEmpty() && !userImage.equals("null");
        if (userAvatarIsNormalFlag) {

            // 判断是否有挂件
            String privilege_logo = chatDataBean.getPrivilege_logo();//用户特权挂件
            boolean flagHavePendant = privilege_logo != null && !privilege_logo.isEmpty() && !privilege_logo.equals("null");

            // With a pendant, the frame goes in the outer view and the avatar in the padded inner
            // view, and the unpadded view is hidden.
            if (flagHavePendant) {

                // 设置包边头像，需要显示外层ImageView，缩放内层ImageView
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.outside_icon, privilege_logo);
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_with_padding, userImage);
                holder.outside_icon.setVisibility(View.VISIBLE);
                holder.inside_icon_no_padding.setVisibility(View.GONE);
                holder.inside_icon_with_padding.setVisibility(View.VISIBLE);

            } else {
                ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_no_padding, userImage);
                holder.outside_icon.setVisibility(View.GONE);
                holder.inside_icon_no_padding.setVisibility(View.VISIBLE);
                holder.inside_icon_with_padding.setVisibility(View.GONE);
            }
        } else {
            // 设置默认头像
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.inside_icon_no_padding, R.drawable.ic_position_default);
            holder.outside_icon.setVisibility(View.GONE);
            holder.inside_icon_no_padding.setVisibility(View.VISIBLE);
            holder.inside_icon_with_padding.setVisibility(View.GONE);
        }

        //显示等级图标
        boolean levelLogoIsNormalFlag = chatDataBean.getLevel_logo() != null && !chatDataBean.getLevel_logo().isEmpty() && !chatDataBean.getLevel_logo().equals("null");
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when there is no level
        // logo.
        if (levelLogoIsNormalFlag) {
            holder.iv_lv_privilege.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.displayAvatar(holder.iv_lv_privilege, chatDataBean.getLevel_logo());
        } else {
            holder.iv_lv_privilege.setVisibility(View.INVISIBLE);
        }


        String name = "";


        // 隐身用户名字取值
        // 隐身或没有昵称的用户，只有自己能看到自己的名字，其余人看到默认名字
        if ("1".equals(chatDataBean.getUser_is_watch()) || TextUtils.isEmpty(chatDataBean.getUser_nickname())) {

            if (TextUtils.equals(chatDataBean.getUser_id(), BaseAppModel.INSTANCE.userModel().getUserId())) {
                name = chatDataBean.getUser_nickname();
                setName(holder, chatDataBean, name);
            } else {

                if (defaultName != null) {
                    // 其他人能看到的名字
                    name = defaultName;
                    setName(holder, chatDataBean, name);

                }

            }

        } else {
            name = chatDataBean.getUser_nickname();
            setName(holder, chatDataBean, name);


        }

        return convertView;
    }

    /**
     * Sets a color in both branches so recycled rows drop a previous red. The name is red only
     * when user_is_gm is "1". Name, a full-width colon and info_text are joined in one TextView,
     * e.g. name "abc" and text "hi" give "abc：hi".
     */
    private void setName(ViewHolder holder, GameStartReturn.ChatDataBean chatDataBean, String name) {

        if (!TextUtils.isEmpty(chatDataBean.getUser_is_gm()) && chatDataBean.getUser_is_gm().equals("1")) {
            holder.tvName.setTextColor(Color.RED);
        } else {
            holder.tvName.setTextColor(Color.WHITE);
        }
        holder.tvName.setText(name + "：" + chatDataBean.getInfo_text()
        );
    }




    /**
     * Caches the row's five views once per inflated row; getView swaps the two inner avatar views
     * depending on whether a pendant frame is shown.
     */
    public class ViewHolder {
        private TextView tvName;
        private ImageView outside_icon;
        private ImageView inside_icon_with_padding;
        private ImageView inside_icon_no_padding;
        private ImageView iv_lv_privilege;


        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.item_chat_name);
            outside_icon = view.findViewById(R.id.outside_icon);
            inside_icon_with_padding = view.findViewById(R.id.inside_icon_with_padding);
            inside_icon_no_padding = view.findViewById(R.id.inside_icon_no_padding);
            iv_lv_privilege = view.findViewById(R.id.iv_lv_privilege);

        }


    }
}
