/*
 * Shows a player's avatar, level icon and name, reloading them only when the avatar url changes.
 * Both setCurrentUser overloads turn empty urls into "" and compare the avatar url with the one
 * remembered in ivLevel's tag. On a change they draw both images through display, set the name and
 * store the new url. removerTag clears that memory so the next call redraws, and setOrientation
 * forwards to the inner layout.
 */
package com.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.application.BocaiApplication;
import com.talrovik.live.qisheng.R;
import com.talrovik.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MojieGameUserView extends RelativeLayout {
    private ImageView ivLevel, ivImg;
    private TextView tvName;
    private LinearLayout layout_2;


    public MojieGameUserView(Context context) {
        this(context, null);
    }

    public MojieGameUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MojieGameUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = View.inflate(context, R.layout.mojie_game_user_layout, this);
        initView(view);
    }

    private void initView(View view) {
        ivLevel = (ImageView) view.findViewById(R.id.view_game_user_layout_iv_level);
        ivImg = (ImageView) view.findViewById(R.id.view_game_user_layout_iv_img);
        tvName = (TextView) view.findViewById(R.id.view_game_user_layout_tv_name);
        layout_2 = (LinearLayout) view.findViewById(R.id.layout_user);

    }

    /**
     * 设置当前用户
     */
    public void setCurrentUser(String img, String leveImg, String name) {
        String tag = (String) ivLevel.getTag();
        // Null becomes "", so a null url and an empty url count as the same avatar for the tag
        // check.
        img = TextUtils.isEmpty(img) ? "" : img;
        leveImg = TextUtils.isEmpty(leveImg) ? "" : leveImg;
        // The tag on ivLevel stores the last avatar url drawn, so repeated calls with the same
        // image skip reloading. An empty tag (an empty url was drawn before) still allows a
        // later, different url to be drawn.
        if (tag == null || !TextUtils.equals(tag, img)) {
            display(img, ivImg);
            display(leveImg, ivLevel);
            // The name and level icon are only updated inside this branch. A call that changes
            // just them while the avatar url stays equal, for example img "a.png" again with a new
            // name, has no effect.
            tvName.setText(name);
            ivLevel.setTag(img);

        }
    }
    public void setCurrentUser(String img, String leveImg, String name,boolean needGone) {
        String tag = (String) ivLevel.getTag();
        img = TextUtils.isEmpty(img) ? "" : img;
        leveImg = TextUtils.isEmpty(leveImg) ? "" : leveImg;
        if (tag == null || !TextUtils.equals(tag, img)) {
            display(img, ivImg);
            // With needGone true the level icon is hidden (its image still loaded into it), and
            // with false it is shown with its image.
            if(needGone)
            {
                ivLevel.setVisibility(GONE);
                display(leveImg, ivLevel);
            }
            else
            {
                ivLevel.setVisibility(VISIBLE);
                display(leveImg, ivLevel);
            }

            tvName.setText(name);
            ivLevel.setTag(img);
        }
    }

    /**
     * Clearing the tag makes the next setCurrentUser call redraw even when the url is unchanged.
     */
    public void removerTag() {
        if (ivLevel.getTag() != null)
            ivLevel.setTag(null);
    }

    public void display(String url, ImageView img) {
        // The url first passes through ImageUtil.setTrueImg and is then loaded asynchronously by
        // Universal Image Loader, using the display options held by the application object.
        url = ImageUtil.setTrueImg(url);
        ImageLoader.getInstance().displayImage(url, img, BocaiApplication.getInstance().getYuanTu());
    }

    public void setOrientation(int orientation) {
        layout_2.setOrientation(orientation);
    }
}
