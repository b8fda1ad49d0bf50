/*
 * Shows the user's integral balance and a paged two-column grid of exchangeable products, with
 * links to the integral log, an explanation page and product details. initView wires the views,
 * adapter and refresh/load-more listeners and then fetches page 0. postDataFromWeb shows a loading
 * dialog and requests the current mIndexPage; the reply updates the balance, the rule content and
 * the product list. proItemBeanList mirrors what the adapter holds, so a clicked position can be
 * mapped back to a product id. While alive the activity is registered with the default EventBus,
 * so a ShopProEvent can update the displayed balance.
 */
package com.talrovik.nanguai.tuiyou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.baen.ProListBean;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.event.ShopProEvent;
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil;
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralShopActivity extends BaseActivity {
    private TextView tvMoney,tvLog;
    private ImageView btnExplain;
    private MaterialHeader material_header;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<ProListBean.ProItemBean> mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Products received since the last page-0 reply, in the same order they were handed to the
     * adapter. Item clicks index into this list, so it must grow only when the adapter does.
     */
    private List<ProListBean.ProItemBean> proItemBeanList = new ArrayList<>();
    /**
     * Integral rule content from the latest reply, passed to WebActivity by the explain button.
     */
    private String integralRule = "";
    /**
     * Next page to request: 0 initially and after pull-to-refresh, and incremented only after a
     * non-empty product page.
     */
    private int mIndexPage = 0;
    @Override
    public int layoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void start() {

    }
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IntegralShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
    }

    /**
     * Every request shows a loading dialog that each callback path hides again. The user id, user
     * code, page and platform are sent as one JSON string in the mapStr parameter of a GET.
     */
    private void postDataFromWeb() {
        showLoadingDialog("加载中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",AppData.Companion.getUserId());
            jsonObject.put("user_code",AppData.Companion.getUser().getUser_code());
            jsonObject.put("page",mIndexPage);
            jsonObject.put("phoneSys","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>get(UrlConstant.Companion.getGET_EXCHANGE_PAGE())
                .tag(this)
                .params("mapStr",jsonObject.toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        ProListBean bean = GsonUtils.fromJson(result, ProListBean.class);
                        // The balance and rule are overwritten from every reply, including later
                        // pages, so they follow the most recent one.
                        tvMoney.setText(bean.getData().getUser_integral());
                        integralRule = bean.getData().getIntegral_rule();
                        if (mIndexPage == 0) {
                            proItemBeanList.clear();
                        }
                        // Example: page 0 returns 6 products, which are appended to the list and
                        // the adapter, and mIndexPage becomes 1. If page 1 then returns none,
                        // nothing is added, the index stays 1 and the next load-more asks for page
                        // 1 again.
                        if(bean.getData().getProList().size()>0) {
                            proItemBeanList.addAll(bean.getData().getProList());
                            mAdapter.loadMore(bean.getData().getProList(), mIndexPage);
                            mIndexPage++;
                        } else if (mIndexPage == 0) {
                            mAdapter.loadMore(bean.getData().getProList(), mIndexPage);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the list, page index, balance and rule stay as they were. The
                        // indicators and dialog are still closed so the screen does not stay
                        // blocked.
                        super.onError(response);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    public void initView() {
        StatusBarUtil.Companion.darkMode(this);
        // Registration is guarded because EventBus throws if the same subscriber registers twice;
        // onDestroy unregisters behind the same check.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
        TextView view_center_title = findViewById(R.id.view_center_title);
        ImageView btn_back = findViewById(R.id.btn_back);
        view_center_title.setText("积分商城");
        tvMoney = findViewById(R.id.tv_money);
        tvLog = findViewById(R.id.tv_log);
        btnExplain = findViewById(R.id.btn_explain);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        material_header = findViewById(R.id.material_header);
        material_header.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        recyclerView = findViewById(R.id.recyclerView);
        // Two products per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new BaseRecyclerAdapter<ProListBean.ProItemBean>(R.layout.shop_pro_item) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ProListBean.ProItemBean model, int position) {
                ImageView proLogo = holder.itemView.findViewById(R.id.pro_logo);
                Glide.with(mContext).load(model.getPro_logo())
                        .into(proLogo);
                holder.text(R.id.item_name,model.getPro_name());
                TextView item_money = holder.itemView.findViewById(R.id.item_money);
                // The price text is a leading space, the price and a unit chosen by pay type: type
                // 0 appends 积分 and any other value appends 南瓜. For example, price 100 with type 0
                // gives " 100积分".
                item_money.setText(" "+model.getPro_price()+ (model.getPro_pay_type()==0?"积分":"南瓜"));
            }
        };
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is reset inside the deferred runnable, just before the request,
                        // so the reply sees page 0 and clears the old products.
                        mIndexPage = 0;
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postDataFromWeb();
                    }
                }, 0);
            }
        });
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks for which RepeatClickUtil.isDoubleClick returns true are dropped here and
                // in the other navigation handlers.
                if (RepeatClickUtil.isDoubleClick()) return;
                Intent intent = new Intent();
                // The adapter position is used directly as an index into proItemBeanList. This
                // holds only while that list has the same items in the same order as the adapter.
                intent.putExtra("product_id", proItemBeanList.get(position).getPro_id());
                ProDetailActivity.start(mContext, intent);
            }
        });
        btnExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatClickUtil.isDoubleClick()) return;
                // Opens WebActivity titled 积分说明 with the rule content from the last successful
                // reply; before any reply arrives, the field still holds its initial value.
                WebActivity.Companion.start(mContext,"积分说明", integralRule);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatClickUtil.isDoubleClick()) return;
                IntegralLogActivity.start(mContext);
            }
        });
        refreshLayout.finishLoadMore();
        postDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Delivered on the main thread so the TextView can be updated directly. A null or empty
     * userIntegral leaves the balance from the last reply untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShopProEvent event) {
        if(event.userIntegral!=null&&!event.userIntegral.isEmpty()){
            tvMoney.setText(event.userIntegral);
        }
    }
}
