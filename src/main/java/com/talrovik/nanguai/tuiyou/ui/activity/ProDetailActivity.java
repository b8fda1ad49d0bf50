/*
 * Shows one product's details and lets the user exchange it for points or pumpkins through a chain
 * of GET requests, each sending its parameters as a single JSON string in "mapStr". initView loads
 * the product into goodsDetailBean, which the exchange button needs before it does anything. The
 * button requests settlement data, shows RedeemIntegralDialog with the default address, and on
 * confirm places the order; a successful order posts ShopProEvent with the new balance and closes
 * the screen. The activity stays registered on EventBus from initView to onDestroy so that a
 * ShopAddressEvent can change addressId and rerun the settlement step.
 */
package com.talrovik.nanguai.tuiyou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.baen.AddressListBean;
import com.talrovik.nanguai.tuiyou.baen.ProDetailBean;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.event.ShopAddressEvent;
import com.talrovik.nanguai.tuiyou.event.ShopProEvent;
import com.talrovik.nanguai.tuiyou.ui.dialog.RedeemIntegralDialog;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil;
import com.talrovik.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvbtnExchange;
    private ImageView mIvGoodLogo;
    private TextView mTvProIntegral;
    private TextView mTvProName;
    private TextView mTvProType;
    /**
     * Holds the last product-detail response; null until the first request succeeds, and read by
     * both the settlement and order steps.
     */
    private ProDetailBean goodsDetailBean;
    private TextView mProTotalPrice;

    /**
     * Copies every extra of the given intent, such as "product_id", onto a new intent for this
     * screen; a null intent starts it with no extras.
     */
    public static void start(Context context, Intent intent) {
        Intent intent2 = new Intent();
        intent2.setClass(context, ProDetailActivity.class);
        if (intent != null) {
            intent2.putExtras(intent);
        }
        context.startActivity(intent2);
    }

    @Override
    public void start() {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_pro_detail;
    }

    @Override
    public void initView() {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, for example if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setTitle("商品详情");
        mIvGoodLogo = findViewById(R.id.iv_good_logo);
        mTvProIntegral = findViewById(R.id.tv_pro_integral);
        mTvProName = findViewById(R.id.tv_pro_name);
        mTvProType = findViewById(R.id.tv_pro_type);
        mProTotalPrice = findViewById(R.id.btn_total_money);
        mTvbtnExchange = findViewById(R.id.btn_exchange);
        mTvbtnExchange.setOnClickListener(this);
        String proId = getIntent().getStringExtra("product_id");
        // Without a product id no request is made, and goodsDetailBean stays null, so tapping
        // exchange does nothing.
        if (proId == null) return;
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("user_id", AppData.Companion.getUserId());
            mJson.put("pro_id", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>get(UrlConstant.Companion.getGET_SHOP_INTEGRAL_PRO()).tag(this)
                .params("mapStr", mJson.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                goodsDetailBean = GsonUtils.fromJson(response.body(), ProDetailBean.class);
                if (RepeatClickUtil.isOk(goodsDetailBean.getCode())) {
                    Glide.with(mContext).load(goodsDetailBean.getData().getProMap().getPro_logo()).into(mIvGoodLogo);
                    mTvProName.setText(goodsDetailBean.getData().getProMap().getPro_name());
                    // The unit depends on pro_pay_type: 0 gives "积分" and any other value gives
                    // "南瓜", so a price of 100 with type 0 reads "100积分".
                    mTvProIntegral.setText(goodsDetailBean.getData().getProMap().getPro_price() + (goodsDetailBean.getData().getProMap().getPro_pay_type() == 0 ? "积分" : "南瓜"));
                    // Types 1, 2 and 3 have their own labels; any other value, including 0, falls
                    // to the last branch.
                    if (goodsDetailBean.getData().getProMap().getPro_type() == 1) {
                        mTvProType.setText("实物商品");
                    } else if (goodsDetailBean.getData().getProMap().getPro_type() == 2) {
                        mTvProType.setText("南瓜");
                    } else if (goodsDetailBean.getData().getProMap().getPro_type() == 3) {
                        mTvProType.setText("推点");
                    } else {
                        mTvProType.setText("虚拟商品");
                    }
                    String totalPrice = "总计：" + goodsDetailBean.getData().getProMap().getPro_price() + (goodsDetailBean.getData().getProMap().getPro_pay_type() == 0 ? "积分" : "南瓜");
                    SpannableStringBuilder str = new SpannableStringBuilder(totalPrice);
                    // The span starts at index 3, the length of the "总计：" prefix, so only the
                    // amount and unit are colored; for "总计：100积分" it covers indices 3 to 8.
                    str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.new_red)), 3, totalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProTotalPrice.setText(str);
                } else {
                    ToastHelper.showToast(mContext, goodsDetailBean.getInfo());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exchange) {
            // Rapid repeat taps are dropped so that one press sends only one settlement request.
            if (RepeatClickUtil.isDoubleClick()) return;
            GetUserIntegralData();
        }
    }

    /**
     * 填写兑换信息
     */

    private void GetUserIntegralData() {
        // Returns silently while the product detail has not loaded or came back without data,
        // because the order needs its pro_id.
        if (goodsDetailBean == null || goodsDetailBean.getData() == null
                || goodsDetailBean.getData().getProMap() == null) return;
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("user_id", AppData.Companion.getUserId());
            // addressId is empty until a ShopAddressEvent supplies one.
            mJson.put("address_id", addressId);
            mJson.put("pro_id", goodsDetailBean.getData().getProMap().getPro_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>get(UrlConstant.Companion.getGET_SETTLEMENT()).tag(this)
                .params("mapStr", mJson.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                AddressListBean.SettlementBean data = GsonUtils.fromJson(response.body(), AddressListBean.SettlementBean.class);
                if (RepeatClickUtil.isOk(data.getCode())) {
                    // The default address arrives as a JSON string inside the response data and is
                    // parsed a second time into an AddressMap.
                    AddressListBean.SettlementBean.AddressMap bean = GsonUtils.fromJson(data.getData().getDefaultAddress(), AddressListBean.SettlementBean.AddressMap.class);
                    RedeemIntegralDialog redeemIntegralDialog = new RedeemIntegralDialog(mContext, goodsDetailBean, bean);
                    redeemIntegralDialog.show();
                    redeemIntegralDialog.setRedeemListener(new RedeemIntegralDialog.OnOkClickListener() {
                        @Override
                        public void onItemClick(String address) {
                            // The 800 ms guard keeps a double tap on confirm from placing two
                            // orders.
                            if (RepeatClickUtil.isDoubleClick(800)) return;
                            // The dialog is dismissed before the loading dialog appears; loading
                            // is hidden again in both callbacks of the order request.
                            redeemIntegralDialog.dismiss();
                            showLoadingDialog("兑换中...");
                            updateExchangeFromWeb(address);
                        }
                    });
                } else {
                    Toast.makeText(mContext, data.getInfo(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void updateExchangeFromWeb(String address) {
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("user_id", AppData.Companion.getUserId());
            mJson.put("user_code", AppData.Companion.getUser().getUser_code());
            mJson.put("pro_id", goodsDetailBean.getData().getProMap().getPro_id());
            mJson.put("address_id", address);
            // Each exchange orders exactly one unit.
            mJson.put("order_num", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<String>get(UrlConstant.Companion.getADD_SHOP_INTEGRAL_ORDER()).tag(this)
                .params("mapStr", mJson.toString()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ProDetailBean.ProOrder orderData = GsonUtils.fromJson(response.body(), ProDetailBean.ProOrder.class);
                // Loading is hidden before the code is checked so that both the success and the
                // failure branches leave no spinner.
                hideLoadingDialog();
                if (RepeatClickUtil.isOk(orderData.getCode())) {
                    ToastHelper.showToast(mContext, "兑换成功！");
                    // Subscribers to ShopProEvent receive the user's updated integral from the
                    // order response before this screen finishes.
                    EventBus.getDefault().post(new ShopProEvent(orderData.getData().getUserIntegral()));
                    finish();
                } else {
                    ToastHelper.showToast(mContext, orderData.getInfo());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Starts empty and keeps the last non-empty address id received, so a later event without an
     * id reuses it.
     */
    private String addressId = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShopAddressEvent event) {
        // A null or empty address_id leaves addressId unchanged, but settlement is still requested
        // again, reopening the dialog with fresh data.
        if (event.address_id != null && !"".equals(event.address_id))
            addressId = event.address_id;
        GetUserIntegralData();
    }


}
