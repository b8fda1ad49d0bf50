/*
 * Shows a membership recharge screen. It loads the current user's activity data, fills a
 * horizontal list of packages and two WebViews of HTML text, and sets the buttons' text and
 * visibility from flags in the response. Tapping a package stores its index in select_position,
 * which payV2 reads when a buy button is pressed. When payV2's reply does not parse as a BaseBean,
 * it hands the body to the Alipay PayTask on a worker thread, and mHandler reloads the data on
 * status "9000". A runnable on handlers counts down to the next local midnight each second, from
 * onActivityCreated until onDestroyView.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.Utilities.Utils;
import com.adapter.BaseRecyclerAdapter;
import com.adapter.SmartViewHolder;
import com.alipay.sdk.app.PayTask;
import com.bean.BaseBean;
import com.bean.PayResult;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RechargeBean;
import com.talrovik.nanguai.tuiyou.ui.pay.PrivilegeActivity;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil;
import com.talrovik.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

//会员充值界面
public class RechargeVipFragment  extends Fragment {

    private RecyclerView rv_money;
    private WebView wv_content;
    private WebView wv_content2;
    /**
     * Raw HTML taken from the response's info and info2. setWebViewContent runs each through
     * getHtmlContent before loading it.
     */
    private String content;
    private String content2;
    /**
     * Link opened by tv_url. It is null until initData succeeds, and the click does nothing while
     * it is null or empty.
     */
    private String webUrl;
    private TextView tv_time_hour,tv_time_min,tv_time_second;
    private TextView tv_recharge_explain,tv_url,tv_btn_vip,tv_btn_in,tv_btn,tv_btn_ling;

    /**
     * Holds the packages from getActivityOneList. payV2 reads the chosen one back by
     * select_position.
     */
    private BaseRecyclerAdapter<RechargeBean.DataBean.ActivityBean> mAdapter;
    /**
     * The what code that mHandler's switch matches to recognise a PayTask result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created and registered in onActivityCreated. weChatPay sends its PayReq through it, so it
     * must be set before that call.
     */
    private IWXAPI api = null;

    /**
     * Adapter index of the chosen package. -1 means nothing is chosen, and payV2 then stops with a
     * toast.
     */
    private int select_position = -1;

    /**
     * Last response loaded by initData. While it is null, the buy and claim buttons ignore clicks.
     */
    private RechargeBean dataBean;

    /**
     * Returns a fragment with no arguments. All of its data is fetched later in onActivityCreated.
     */
    public  static RechargeVipFragment getInstance(){
        return new RechargeVipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_recharge_vip, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this removal the countdown would keep reposting itself and writing to the views
        // of a destroyed layout.
        handlers.removeCallbacks(dataRunnable);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        api = WXAPIFactory.createWXAPI(getContext(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        wv_content = getView().findViewById(R.id.wv_content);
        wv_content2 = getView().findViewById(R.id.wv_content2);
        tv_url = getView().findViewById(R.id.tv_url);
        tv_time_hour = getView().findViewById(R.id.tv_time_hour);
        tv_time_min = getView().findViewById(R.id.tv_time_min);
        tv_time_second = getView().findViewById(R.id.tv_time_second);
        // The three countdown views are found just above. The posted first tick runs later on the
        // main thread, so it finds them set.
        handlers.post(dataRunnable);

        tv_recharge_explain = getView().findViewById(R.id.tv_recharge_explain);
        tv_btn_vip = getView().findViewById(R.id.tv_btn_vip);
        tv_btn_in = getView().findViewById(R.id.tv_btn_in);
        tv_btn = getView().findViewById(R.id.tv_btn);
        tv_btn_ling = getView().findViewById(R.id.tv_btn_ling);

        // setTextViewIcon puts a 14x14 dp link icon to the left of the text.
        setTextViewIcon(getContext(),tv_url,R.drawable.icon_link,14,14);

        rv_money = getView().findViewById(R.id.rv_money);
        // Span count 1 with HORIZONTAL orientation gives a single row of packages that scrolls
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1,
                GridLayoutManager.HORIZONTAL, false);
        rv_money.setLayoutManager(gridLayoutManager);
        mAdapter = new BaseRecyclerAdapter<RechargeBean.DataBean.ActivityBean>(R.layout.item_recharge_vip) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder,
                                            @SuppressLint("RecyclerView") RechargeBean.DataBean.ActivityBean item,
                                            int position) {
                // Background choice: a bought item gets bc_vip_disable, the item at
                // select_position gets bc_vip_true, and any other item gets bc_vip_false. For
                // example, with select_position 2, an unbought item at 2 is drawn with
                // bc_vip_true.
                holder.itemView.setBackground(RechargeVipFragment.this.getContext().getResources().getDrawable(item.getIsBuy()?R.drawable.bc_vip_disable:select_position==position?R.drawable.bc_vip_true:R.drawable.bc_vip_false));
                // A bought item shows 已购买 instead of a price. Otherwise activity_num 30 is shown
                // as "￥30".
                holder.text(R.id.tv_money,item.getIsBuy()?"已购买":"￥"+item.getActivity_num()+"");
                holder.text(R.id.tv_label,item.getActivity_label());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Bought items can't be chosen. notifyDataSetChanged rebinds every row, so
                        // the row chosen before returns to bc_vip_false.
                        if (!item.getIsBuy()){
                            select_position = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        rv_money.setAdapter(mAdapter);
        initData();
        initWebView();

        tv_btn_in.setOnClickListener(v-> {
            // Ignores a repeated tap, a click before data has loaded, and a click once the server
            // reports today's purchase as done.
            if (RepeatClickUtil.isDoubleClick() || dataBean==null || dataBean.getData().getIs_day_participate())
                return;
            payV2();
        });
        // tv_btn is the buy button shown instead of tv_btn_in when is_expiration is "1". It runs
        // the same checks and the same purchase.
        tv_btn.setOnClickListener(v-> {
            if (RepeatClickUtil.isDoubleClick() || dataBean==null || dataBean.getData().getIs_day_participate())
                return;
            payV2();
        });
        tv_btn_ling.setOnClickListener(v-> {
            // Claiming is blocked by the is_receive flag from the last load, not by the button's
            // text.
            if (RepeatClickUtil.isDoubleClick() || dataBean==null || dataBean.getData().getIs_receive())
                return;
            receiveData();
        });
        tv_btn_vip.setOnClickListener(v-> {
            if (RepeatClickUtil.isDoubleClick()) return;
            PrivilegeActivity.Companion.start(getContext(), 0);
        });
        tv_url.setOnClickListener(v-> {
            // webUrl comes from the server unchanged, so it may hold a string that no app can
            // open.
            if (RepeatClickUtil.isDoubleClick() || TextUtils.isEmpty(webUrl)) {
                return;
            }
            try {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                getContext().startActivity(intent);
            } catch (Exception e) {
                ToastHelper.showToast(getContext(), "请填写正确的地址==["+webUrl+"]");
            }
        });
    }

    /**
     * Sends the user id wrapped in a JSON object, serialised into the single mapStr query
     * parameter.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", AppData.Companion.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetRequest request = OkGo.get(UrlConstant.Companion.getTO_ACTIVITY_DATA()).tag(this)
                .params("mapStr",jsonObject.toString());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RechargeBean bean = GsonUtils.fromJson(response.body(), RechargeBean.class);
                dataBean = bean;

                // Replaces the whole package list with the new response's list.
                mAdapter.refresh(bean.getData().getActivityOneList());
                tv_recharge_explain.setText(bean.getData().getRechargePackTip());
                content = bean.getData().getInfo();
                content2 = bean.getData().getInfo2();
                webUrl = bean.getData().getMoreActivitiesUrl();
                //活动是否购买
                if (bean.getData().getIs_day_participate()){
                    tv_btn_in.setText("已购买");
                    tv_btn.setText("已购买");
                }else {
                    tv_btn_in.setText("立即购买");
                    tv_btn.setText("立即购买");
                }
                //是否领取
                if (bean.getData().getIs_receive()){
                    tv_btn_ling.setText("已领取");
                }else{
                    tv_btn_ling.setText("立即领取");
                }
                // TextUtils.equals gives false for null, so a missing is_expiration takes the else
                // branch: tv_btn hidden, tv_btn_vip and tv_btn_in shown.
                if (TextUtils.equals("1",bean.getData().getIs_expiration())){
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_btn_vip.setVisibility(View.GONE);
                    tv_btn_in.setVisibility(View.GONE);
                }else {
                    tv_btn.setVisibility(View.GONE);
                    tv_btn_vip.setVisibility(View.VISIBLE);
                    tv_btn_in.setVisibility(View.VISIBLE);
                }
                // Must come after content and content2 are assigned above, because
                // setWebViewContent reads those fields.
                setWebViewContent();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Sends both user_id and user_code. On success it shows the server's info message and marks
     * the claim button with 已领取.
     */
    private void receiveData() {
        GetRequest request = OkGo.get(UrlConstant.Companion.getBASE_URL()+"activity_updateDoubleRites.do").tag(this)
                .params("user_id",AppData.Companion.getUserId())
                .params("user_code", AppData.Companion.getUser().getUser_code());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                RechargeBean bean = GsonUtils.fromJson(response.body(), RechargeBean.class);
                ToastHelper.showToast(getContext(),bean.getInfo());
                tv_btn_ling.setText("已领取");
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.getInstance()._short(getContext(), getResources().getString(R.string.no_network));
            }
        });
    }

    /**
     * Asks the server for a WeChat order for the same recharge_purchase value "4" that payV2 uses,
     * then builds a PayReq from the JSON reply.
     */
    private void weChatPay() {
        GetRequest request = OkGo.get(UrlConstant.Companion.getBASE_URL()+"wx_payApp_pumpkin.do").tag(this)
                .params("user_id",AppData.Companion.getUserId())
                .params("recharge_purchase", "4");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    //解析服务器返回的结果
                    JSONObject obj=new JSONObject(response.body());
                    //设置微信支付api
                    PayReq  payReq=new PayReq();
                    // Each getString throws JSONException if its key is missing, and the catch
                    // below turns that into a 支付失败 toast.
                    payReq.appId=obj.getString("appid");
                    payReq.partnerId=obj.getString("partnerid");
                    payReq.prepayId=obj.getString("prepayid");
                    payReq.packageValue=obj.getString("package");
                    payReq.nonceStr=obj.getString("noncestr");
                    payReq.timeStamp=obj.getString("timestamp");
                    payReq.sign=obj.getString("sign");
                    // Sends the request through the api registered in onActivityCreated.
                    api.sendReq(payReq);
                }catch (Exception e){
                    //JSON解析失败
                    ToastHelper.showToast(getContext(), "支付失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.getInstance()._short(getContext(), getResources().getString(R.string.no_network));
            }
        });
    }

    /**
     * Starts an Alipay order for the package at select_position. It must be called only after a
     * package has been tapped.
     */
    private void payV2() {
        if (select_position == -1 ||mAdapter.get(select_position)==null){
            ToastHelper.showToast(getContext(), "请选择购买类型");
            return;
        }
        GetRequest request = OkGo.get(UrlConstant.Companion.getBASE_URL()+"ali_pay_pumpkin.do").tag(this)
                .params("user_id",AppData.Companion.getUserId())
                .params("recharge_purchase", "4")
                .params("list_id",mAdapter.get(select_position).getActivity_id());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    // If GsonUtils.fromJson parses the body as a BaseBean, the body is treated as
                    // a server message and its info is shown. If it throws, the catch uses the
                    // body as the order string.
                    BaseBean bean = GsonUtils.fromJson(response.body(), BaseBean.class);
                    ToastHelper.showToast(getContext(), bean.getInfo());
                }catch (Exception e){
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // PayTask.payV2 blocks until the payment screen returns, which is why
                            // it runs on a new thread rather than inside this callback.
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> result = alipay.payV2(response.body(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result travels back through mHandler so that the toasts and
                            // initData run on the handler's thread.
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.getInstance()._short(getContext(), getResources().getString(R.string.no_network));
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Only status "9000" counts as success. It triggers initData again, so the
                    // buttons' labels and flags reflect the new purchase.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        initData();
                        ToastHelper.showToast(getContext(), "支付成功");
                    } else {
                        ToastHelper.showToast(getContext(), "支付失败");
                    }
                    break;
            }
        };
    };


    /**
     * Carries the countdown runnable. onActivityCreated posts it and onDestroyView removes it.
     */
    public final Handler handlers = new Handler();
    Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Date nowDate = new Date();
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(nowDate);
                calendar.add(calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
                Date tomorrow = calendar.getTime(); //这个时间就是日期往后推一天的结果

                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Builds tomorrow's date at 00:00:00 in the default time zone, that is the coming
                // local midnight.
                String dataStr = formatDate.format(tomorrow) + " 00:00:00";
                Date date = sdf.parse(dataStr);
                // Milliseconds left until that midnight. For example, at 22:15:30.400 diff is 1h
                // 44m 29.6s.
                long diff = date.getTime() - System.currentTimeMillis();
                // Integer division splits diff into whole hours, minutes and seconds, dropping the
                // leftover milliseconds. 1h 44m 29.6s becomes 1, 44 and 29, shown as 01:44:29.
                long hours =  diff/(1000*60*60);
                diff -= hours*(1000*60*60);
                long minutes = diff / (1000 * 60);
                diff -= minutes*(1000 * 60);
                long seconds = diff / 1000;

                tv_time_hour.setText(""+loadTimeStr(hours));
                tv_time_min.setText(""+loadTimeStr(minutes));
                tv_time_second.setText(""+loadTimeStr(seconds));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // Reposts itself every 1000 ms, so the countdown keeps ticking once onActivityCreated
            // has posted it, until onDestroyView removes it. It is rescheduled even when parsing
            // fails.
            handlers.postDelayed(this, 1000);
        }
    };

    /**
     * Pads values below 10 to two digits, so 5 becomes "05" and 44 stays "44". It is used for
     * hours, minutes and seconds alike.
     */
    private String loadTimeStr(long hours) {
        if (hours<10){
            return "0"+hours;
        }
        return hours+"";
    }

    /**
     * Converts the dp sizes to pixels and sets the drawable's bounds. setCompoundDrawables draws
     * with the bounds as given, so without setBounds the icon would not appear at the intended
     * size.
     */
    public static void setTextViewIcon(Context context, TextView textview, int rid, float x, float y) {
        Drawable drawable = context.getResources().getDrawable(rid);
        int widthy = Utils.dip2px(context, x);
        int heighty = Utils.dip2px(context, y);
        drawable.setBounds(0, 0,widthy,heighty);
        textview.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Applies the same settings to both WebViews and gives both the one shared client.
     */
    private void initWebView() {
        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(false);
        //不使用缓存数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_content.setWebViewClient(client);

        WebSettings settings2 = wv_content2.getSettings();
        settings2.setJavaScriptEnabled(true);
        settings2.setDomStorageEnabled(true);
        settings2.setSupportZoom(true);
        settings2.setAllowFileAccess(false);
        //不使用缓存数据
        settings2.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings2.setPluginState(WebSettings.PluginState.ON);
        settings2.setSupportMultipleWindows(true);
        settings2.setLoadWithOverviewMode(true);
        settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            settings2.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_content2.setWebViewClient(client);
    }

    /**
     * Jsoup.parse wraps fragment HTML in html, head and body elements. The body then gets a 12px
     * font-size style, so "<p>hi</p>" comes back as a full document whose body carries
     * style="font-size: 12px;".
     */
    public static String getHtmlContent(String htmlTag) {
        Document doc = Jsoup.parse(htmlTag);
        Elements elements=doc.getElementsByTag("body");
        elements.attr("style", "font-size: "+12+"px;");
        elements.html(elements.html());
        return doc.toString();
    }

    /**
     * Shared by both WebViews. It loads only http and https links inside the view that was tapped.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true always stops the WebView's own navigation, so a link with any other
            // scheme, or a null url, is simply ignored.
            if (url != null && isWebScheme(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        private boolean isWebScheme(String url) {
            String scheme = Uri.parse(url).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    public void setWebViewContent() {
        // The HTML is given an about:blank base URL, and each call replaces whatever page the view
        // showed before.
        wv_content.loadDataWithBaseURL("about:blank",getHtmlContent(content), "text/html", "utf-8", null);
        wv_content2.loadDataWithBaseURL("about:blank",getHtmlContent(content2), "text/html", "utf-8", null);
    }
}
