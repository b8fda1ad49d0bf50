/*
 * Renders one game player's slot from a GameStartReturn.GameUserBean: a name label, an avatar that
 * may sit inside a privilege frame, and a grade badge. The constructors inflate a layout into this
 * view and cache its child views. setCurrentUser then loads images into those views and shows or
 * hides them. It must run after construction and can be called again to repaint the slot for
 * another bean.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.bean.GameStartReturn;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ImageLoaderUtils;
import com.model.BaseAppModel;

public class JumpDollGameUserView extends RelativeLayout {
    private ImageView outside_icon;
    private ImageView inside_icon_with_padding;
    private ImageView inside_icon_no_padding;
    private ImageView iv_lv_privilege;
    private TextView tvName;
    /**
     * Both are filled on each setCurrentUser call, but that method reads its parameters of the
     * same names rather than these fields.
     */
    private String defaultName;
    private String defaultImg;

    public JumpDollGameUserView(Context context) {
        this(context, null);
    }

    public JumpDollGameUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JumpDollGameUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById lookups in initView search this view's own tree.
        View view = View.inflate(context, R.layout.jump_doll_game_user_layout, this);
        initView(view);
    }

    private void initView(View view) {
        outside_icon = (ImageView) view.findViewById(R.id.outside_icon);
        inside_icon_with_padding = (ImageView) view.findViewById(R.id.inside_icon_with_padding);
        inside_icon_no_padding = (ImageView) view.findViewById(R.id.inside_icon_no_padding);
        iv_lv_privilege = (ImageView) view.findViewById(R.id.iv_lv_privilege);
        tvName = (TextView) view.findViewById(R.id.view_game_user_layout_tv_name);
    }

    /**
     * 设置当前用户
     */
    public void setCurrentUser(GameStartReturn.GameUserBean bean,String defaultName,String defaultImg) {
        this.defaultName = defaultName;
        this.defaultImg = defaultImg;
        //昵称
        if (("1".equals(bean.getUser_is_watch()) || TextUtils.isEmpty(bean.getUser_nickname())) && !TextUtils.equals(bean.getUser_id(), BaseAppModel.INSTANCE.userModel().getUserId())) {
            //等位用户或没有昵称时显示默认昵称，否则显示用户昵称
            if (defaultName != null) {
                // The placeholder name applies to a spectator (watch flag "1") or a player without
                // a nickname, but never to the logged-in user. For example, flag "1" and id "7"
                // seen by local user "9" gives defaultName. A null defaultName leaves the label's
                // previous text in place.
                tvName.setText(defaultName);
            }
        } else {
            tvName.setText(bean.getUser_nickname());
        }

        //等位用户  显示房间默认用户头像，否则显示用户头像
        String display_avatar;
        // Both fields are checked for emptiness first so the equals calls below cannot throw. The
        // nickname check above compares them null-safely instead.
        if(!TextUtils.isEmpty(bean.getUser_is_watch()) && !TextUtils.isEmpty(bean.getUser_id())) {
            // This is the same spectator rule as for the name: user "7" flagged "1" seen by user
            // "9" gets defaultImg, while the local user always gets their own user_img. An empty
            // flag or id goes straight to user_img.
            if (bean.getUser_is_watch().equals("1") && !bean.getUser_id().equals(BaseAppModel.INSTANCE.userModel().getUserId())) {
                display_avatar = defaultImg;
            } else {
                display_avatar = bean.getUser_img();
            }
        }else{
            display_avatar = bean.getUser_img();
        }

        // The literal string "null" counts as missing, like null and "", so such avatars fall back
        // to the bundled default drawable in the unpadded view.
        if (display_avatar == null || display_avatar.isEmpty() || display_avatar.equals("null")) {
            ImageLoaderUtils.INSTANCE.displayAvatar(inside_icon_no_padding,R.drawable.ic_position_default);
            outside_icon.setVisibility(View.GONE);
            inside_icon_no_padding.setVisibility(View.VISIBLE);
            inside_icon_with_padding.setVisibility(View.GONE);

        } else {
            String out_icon = bean.getPrivilege_logo();
            boolean hasOutside = false;
            if(out_icon != null && !out_icon.isEmpty() && !out_icon.equals("null")){
                hasOutside = true;
            }
            // A usable privilege logo draws the frame in outside_icon and the avatar in the padded
            // inner view so it fits inside the frame. Otherwise the unpadded inner view fills the
            // slot. Each branch leaves either the unpadded view alone or the frame plus the padded
            // view visible.
            if(hasOutside){
                ImageLoaderUtils.INSTANCE.displayAvatar(outside_icon,out_icon);
                ImageLoaderUtils.INSTANCE.displayAvatar(inside_icon_with_padding,display_avatar);

                outside_icon.setVisibility(View.VISIBLE);
                inside_icon_no_padding.setVisibility(View.GONE);
                inside_icon_with_padding.setVisibility(View.VISIBLE);
            }else{
                ImageLoaderUtils.INSTANCE.displayAvatar(inside_icon_no_padding,display_avatar);

                outside_icon.setVisibility(View.GONE);
                inside_icon_no_padding.setVisibility(View.VISIBLE);
                inside_icon_with_padding.setVisibility(View.GONE);
            }
        }

        //等级图标
        String gradeImg = bean.getGrade_icon();
        boolean hasGrade = false;
        if(gradeImg != null && !gradeImg.isEmpty() && !gradeImg.equals("null")){
            hasGrade = true;
        }
        if (hasGrade)   {
            iv_lv_privilege.setVisibility(VISIBLE);
            ImageLoaderUtils.INSTANCE.displayAvatar(iv_lv_privilege, gradeImg);
        } else { //不显示
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift for
            // a player with no grade icon.
            iv_lv_privilege.setVisibility(INVISIBLE);
        }
    }
}
