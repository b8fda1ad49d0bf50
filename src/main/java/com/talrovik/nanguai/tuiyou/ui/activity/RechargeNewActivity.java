/*
 * Hosts the recharge screen as tabs over a ViewPager whose pages are chosen at runtime from a
 * single activity-data request. initData builds the titles and fragments together in the same
 * order: when the server reports isOpen, a leading "会员日" tab backed by RechargeVipFragment is
 * added, followed in every case by three RechargeFragment pages. The back button closes the screen
 * and the explain button opens the recharge agreement in WebActivity.
 */
package com.talrovik.nanguai.tuiyou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RechargeBean;
import com.talrovik.nanguai.tuiyou.ui.fragment.RechargeFragment;
import com.talrovik.nanguai.tuiyou.ui.fragment.RechargeVipFragment;
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.nanguai.tuiyou.view.NewSlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class RechargeNewActivity extends BaseActivity {

    private ImageView btn_back;
    private NewSlidingTabLayout tab_layout;
    private ViewPager vp_data;
    /**
     * Filled only in initData's success callback, and kept in step with the titles array so that
     * each tab title lines up with its page.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ImageView btn_explain;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_recharge_new;
    }

    @Override
    public void initView() {
        btn_explain = findViewById(R.id.btn_explain);
        btn_back = findViewById(R.id.btn_back);
        tab_layout = findViewById(R.id.tab_layout);
        vp_data = findViewById(R.id.vp_data);
        btn_back.setOnClickListener(v -> finish());
        btn_explain.setOnClickListener(v -> WebActivity.Companion.start(mContext, "充值服务协议", UrlConstant.Companion.getWebUrl(UrlConstant.Companion.getWEB_RECHARGE_AGREEMENT())));

    }

    @Override
    public void initData() {
        OkGo.<String>get(UrlConstant.Companion.getTO_ACTIVITY_DATA()).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RechargeBean mbean = GsonUtils.fromJson(response.body(), RechargeBean.class);
                // The title count is 4 when isOpen is true and 3 otherwise, matching the fragments
                // added below.
                String[] mTitles = new String[mbean.getData().getIsOpen() ? 4 : 3];
                if (mbean.getData().getIsOpen()) {
                    mTitles[0] = " 会员日";
                    mTitles[1] = "每日特惠";
                    mTitles[2] = "持续礼包";
                    mTitles[3] = "南瓜充值";
                    mFragments.add(RechargeVipFragment.getInstance());
                } else {
                    mTitles[0] = "每日特惠";
                    mTitles[1] = "持续礼包";
                    mTitles[2] = "南瓜充值";
                }
                // Arguments 2, 1 and 0 are added in that order, so they pair with "每日特惠", "持续礼包"
                // and "南瓜充值" respectively, after the optional VIP page.
                mFragments.add(RechargeFragment.getInstance(2));
                mFragments.add(RechargeFragment.getInstance(1));
                mFragments.add(RechargeFragment.getInstance(0));
                // The isOpen flag is passed on as well, so the tab layout knows whether the extra
                // leading tab is present.
                tab_layout.setViewPager(vp_data, mTitles, RechargeNewActivity.this, mFragments,mbean.getData().getIsOpen());
                // A limit of 3 keeps every other page alive, so with 4 pages none of them is
                // destroyed while the user swipes between tabs.
                vp_data.setOffscreenPageLimit(3);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }
}
