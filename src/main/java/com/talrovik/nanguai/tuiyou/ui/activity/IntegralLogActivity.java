/*
 * Shows a paged list of the user's integral log entries in a single-column RecyclerView inside a
 * SmartRefreshLayout. initView builds the adapter and the pull-to-refresh and load-more listeners,
 * then calls postDataFromWeb for the first page. Both listeners call that same method and differ
 * only in whether mIndexPage is reset to 0 first. The reply handler starts over when mIndexPage is
 * 0 and appends otherwise. It advances the page only after a non-empty reply and closes the
 * refresh and load-more indicators on every outcome.
 */
package com.talrovik.nanguai.tuiyou.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.baen.IntegralLogBean;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.glide.RoundedCornersTransformation;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.nanguai.tuiyou.view.BaseRecyclerAdapter;
import com.talrovik.nanguai.tuiyou.view.SmartViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralLogActivity extends BaseActivity {
    /**
     * Page number sent with the next request. It starts at 0, is reset to 0 on pull-to-refresh and
     * is advanced only after a page with at least one entry arrives.
     */
    private int mIndexPage = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds every entry received since the last page-0 reply: it is cleared when a page-0 reply
     * arrives and extended with each page's list.
     */
    private List<IntegralLogBean.IntegralLogMap> integralLogMap = new ArrayList<>();
    private BaseRecyclerAdapter<IntegralLogBean.IntegralLogMap> mAdapter;

    @Override
    public int layoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public void start() {

    }

    @Override
    public void initData() {

    }
    /**
     * Opens this screen from any Context with a plain explicit Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IntegralLogActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("兑换记录");
        findViewById(R.id.btn_add_address).setVisibility(View.GONE);
        findViewById(2131231713).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        MaterialHeader header = (MaterialHeader) findViewById(R.id.material_header);
        header.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        RecyclerView announce_rv = (RecyclerView) findViewById(R.id.announce_rv);
        // A span count of 1 gives one entry per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(IntegralLogActivity.this, 1);
        announce_rv.setLayoutManager(mGridLayoutManager);
        mAdapter = new BaseRecyclerAdapter<IntegralLogBean.IntegralLogMap>(R.layout.integral_log_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, @SuppressLint("RecyclerView") IntegralLogBean.IntegralLogMap integralLogMap, int position) {
                ImageView ivImg = holder.itemView.findViewById(R.id.iv_img);
                // A non-empty image URL from the entry wins. Only when it is null or empty does
                // the icon fall back to a bundled drawable chosen by log type.
                if(integralLogMap.getLog_img()!=null&&!integralLogMap.getLog_img().isEmpty()) {
                    Glide.with(mContext).load(integralLogMap.getLog_img())
                            .transform(new RoundedCornersTransformation(Integer.MAX_VALUE, 0))
                            .into(ivImg);
                }else{
                    // Log type 5 gets shop_log_tequan; every other type, including values not seen
                    // before, gets shop_log_chongzhi.
                    if(integralLogMap.getLog_type()==5){
                        Glide.with(mContext).load(R.drawable.shop_log_tequan)
                                .transform(new RoundedCornersTransformation(Integer.MAX_VALUE, 0))
                                .into(ivImg);
                    }else {
                        Glide.with(mContext).load(R.drawable.shop_log_chongzhi)
                                .transform(new RoundedCornersTransformation(Integer.MAX_VALUE, 0))
                                .into(ivImg);
                    }
                }
                holder.text(R.id.tv_log_title,integralLogMap.getLog_name());
                holder.text(R.id.tv_content,integralLogMap.getLog_content());
                TextView tvMoney = holder.itemView.findViewById(R.id.tv_money);
                // Operation 2 is shown as a deduction: for log_num 30 the text reads -30 in
                // new_red. Any other operation value reads +30 in app_black.
                if(integralLogMap.getLog_operation()==2){
                    tvMoney.setText("-"+integralLogMap.getLog_num());
                    tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.new_red));
                }else {
                    tvMoney.setText("+"+integralLogMap.getLog_num());
                    tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.app_black));
                }
                holder.text(R.id.tv_date,integralLogMap.getLrsj());
            }
        };
        announce_rv.setAdapter(mAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Posting with a 0 ms delay runs the reset and request on a later pass of the main
                // loop, after this listener has returned. mIndexPage must be zeroed before
                // postDataFromWeb so that the request asks for page 0 and the reply clears the old
                // entries.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more keeps mIndexPage as the last non-empty reply left it, so it
                        // asks for the next page; after an empty reply the index was not advanced.
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        refreshLayout.finishLoadMore();
        postDataFromWeb();
    }

    /**
     * Sends the user id and current page as one JSON string in the mapStr parameter and handles
     * the reply asynchronously. The callback reads mIndexPage when the reply arrives, so the
     * clear-or-append decision follows the value at that moment rather than at send time.
     */
    private void postDataFromWeb() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", AppData.Companion.getUserId());
            jsonObject.put("page",mIndexPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>post(UrlConstant.Companion.getGET_USER_INTEGRAL_LOG())
                .tag(this)
                .params("mapStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        IntegralLogBean integralLogBean = GsonUtils.fromJson(result, IntegralLogBean.class);
                        // Only a page-0 reply clears the accumulated list, so a refresh replaces
                        // the entries while later pages append to them.
                        if (mIndexPage == 0) {
                            integralLogMap.clear();
                        }
                        integralLogMap.addAll(integralLogBean.getData().getList());
                        // Example: the first load gets 10 entries, so the adapter receives them
                        // with page 0 and mIndexPage becomes 1; the next load-more then requests
                        // page 1.
                        if (integralLogBean.getData().getList().size() > 0) {
                            mAdapter.loadMore(integralLogBean.getData().getList(), mIndexPage);
                            mIndexPage++;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        } else {
                            mAdapter.loadMore(integralLogBean.getData().getList(), mIndexPage);
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the list and page index are left as they were. Both
                        // indicators are still closed so the spinner does not stay visible, and
                        // the next pull requests the same page again.
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

}
