/*
 * Lists recharge packages fetched from the server for one page_type, lets the user pick a package
 * and a payment channel, and starts the payment. onActivityCreated binds the views, a
 * single-choice list adapter and the click handlers, then calls postDataFromWeb. That callback
 * shows the tip texts, hides disabled channels and preselects an item. The commit button routes
 * select_item to weChatPay or payV2 according to mType. The Alipay path runs the SDK on a worker
 * thread and posts the result to mHandler, and select_item and mType are the state every handler
 * reads.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.adapter.BaseRecyclerAdapter;
import com.adapter.SmartViewHolder;
import com.alipay.sdk.app.PayTask;
import com.bean.BaseBean;
import com.bean.PayResult;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RechargeBean;
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;
import com.talrovik.util.ToastHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends Fragment {
  private TextView btn_commit;
  private TextView btn_agreement_privacy;
  private ImageView wechat_recharge_chackbox; // 微支付选中模式
  private ImageView alipay_recharge_chackbox; // 支付宝选中标识
  private FrameLayout pay_wx; // 支付选项wx
  private FrameLayout pay_ali; // 支付选项ali
  private TextView tv_recharge_desc; // 首充点文本显示
  private TextView tv_recharge_explain; // 充值说明
  private RecyclerView rv_recharge;
  private BaseRecyclerAdapter<RechargeBean.DataBean.ListBean> mAdapter;
  /**
   * It is set only through getInstance and is not stored in the fragment arguments, so a recreated
   * fragment falls back to 0.
   */
  private int page_type = 0; // 0->充值页面
  private List<RechargeBean.DataBean.ListBean> beanList = new ArrayList<RechargeBean.DataBean.ListBean>();
  private IWXAPI api = null;
  /**
   * This is the package the commit button pays for. Null means nothing is chosen, and commit then
   * only shows a toast.
   */
  private RechargeBean.DataBean.ListBean select_item = null;
  private int mType=0;//支付方式：0微信，1阿里(默认微信支付)

  public static RechargeFragment getInstance(int type) {
    RechargeFragment rechargeFragment = new RechargeFragment();
    rechargeFragment.page_type = type;
    return rechargeFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_recharge, container, false);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The WeChat API object is created and registered here, before weChatPay can send a pay
    // request through it.
    api = WXAPIFactory.createWXAPI(getContext(), null);
    api.registerApp("YOUR_WECHAT_APP_ID");

    btn_agreement_privacy = getView().findViewById(R.id.btn_agreement_privacy);
    btn_commit = getView().findViewById(R.id.btn_commit);

    tv_recharge_desc = getView().findViewById(R.id.tv_recharge_desc);
    tv_recharge_explain = getView().findViewById(R.id.tv_recharge_explain);

    wechat_recharge_chackbox = getView().findViewById(R.id.wechat_recharge_chackbox);
    alipay_recharge_chackbox = getView().findViewById(R.id.alipay_recharge_chackbox);
    pay_wx = getView().findViewById(R.id.pay_wx);
    pay_ali = getView().findViewById(R.id.pay_ali);
    rv_recharge = getView().findViewById(R.id.rv_recharge);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
    rv_recharge.setLayoutManager(gridLayoutManager);
    // The adapter binds through SmartViewHolder and keeps the selection in each bean's check flag,
    // like a radio group.
    rv_recharge.setAdapter(mAdapter = new BaseRecyclerAdapter<RechargeBean.DataBean.ListBean>(R.layout.recharge_item) {
      @SuppressLint("RecyclerView")
      @Override
      protected void onBindViewHolder(SmartViewHolder holder, RechargeBean.DataBean.ListBean model, final int position) {
        holder.itemView.setBackground(getContext().getResources().getDrawable(model.isCheck() ? R.drawable.recharge_item_bg_s : R.drawable.recharge_item_bg_n));

        holder.text(R.id.money, "￥" + model.getList_money()).text(R.id.game_money, model.getList_name()).text(R.id.tv_content, TextUtils.isEmpty(model.getBz()) ? "" : model.getBz());
        // On page_type 0 every item can be chosen. On other pages only items whose isbuy is "1"
        // can be chosen, and the rest show the iv_item_bg overlay.
        if (page_type == 0 || TextUtils.equals("1", model.getIsbuy()))
          holder.getView(R.id.iv_item_bg).setVisibility(View.GONE);
        else
          holder.getView(R.id.iv_item_bg).setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps on items that cannot be bought on non-zero pages are ignored, so select_item
            // never points at them.
            if (page_type != 0 && !TextUtils.equals("1", model.getIsbuy()))
              return;
            // Every flag is cleared, the tapped one is set, and all rows are rebound so exactly
            // one row shows the selected background.
            for (int i = 0; i < mAdapter.getCount(); i++) {
              ((RechargeBean.DataBean.ListBean) mAdapter.get(i)).setCheck(false);
            }
            ((RechargeBean.DataBean.ListBean) mAdapter.get(position)).setCheck(true);
            notifyDataSetChanged();
            select_item = model;
          }
        });
      }
    });
    // The request is asynchronous. Its callback uses pay_wx, pay_ali and the check icons, which
    // are all bound above.
    postDataFromWeb();

    // 选择微支付支付
    pay_wx.setOnClickListener((View view) -> {
      setPayType(0);
    });

    // 选择支付宝支付
    pay_ali.setOnClickListener((View view) -> {
      setPayType(1);
    });

    // 提交支付
    btn_commit.setOnClickListener(view -> {
      // Without a selection nothing is sent. Otherwise mType picks the channel: 0 is WeChat and
      // any other value is Alipay.
      if(select_item==null){
        ToastHelper.showToast(getContext(),"请选择支付选项");
      }else{
        // 支付发起
        if(mType==0)
          weChatPay();
        else
          payV2();
      }
    });

    // 充值协议
    btn_agreement_privacy.setOnClickListener((View view) -> {
      WebActivity.Companion.start(getContext(), "充值服务协议", UrlConstant.Companion.getWebUrl(UrlConstant.Companion.getWEB_RECHARGE_AGREEMENT()));
    });
  }

  // 网络请求数据显示
  private void postDataFromWeb() {
    // The query goes as one JSON string in the mapStr parameter. A JSONException here is only
    // logged and the partial object is still sent.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("user_id", AppData.Companion.getUserId());
      jsonObject.put("list_pack_type", page_type + ""); // 0->充值
      jsonObject.put("list_type", "1");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // tag(this) lets onDestroy cancel this request if the fragment goes away first.
    OkGo.<String>get(UrlConstant.Companion.getGET_RECHARGE_LIST()).tag(this).params("mapStr", jsonObject.toString()).execute(new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        RechargeBean rechargeBean = GsonUtils.fromJson(response.body(), RechargeBean.class);
        // 首充或冲充文本数据显示
        String firstCopywriting = rechargeBean.getData().getFirstCopywriting();
        // 微支付开关是否开启
        String wx_isOpen = rechargeBean.getData().getWx_isOpen();
        String aliPay_isOpen = rechargeBean.getData().getAliPay_isOpen();
        // 刷新数据显示
        tv_recharge_explain.setText(rechargeBean.getData().getRechargePackTip());
        if (firstCopywriting != null && !firstCopywriting.isEmpty()) {
          tv_recharge_desc.setText(firstCopywriting);
          tv_recharge_desc.setVisibility(View.VISIBLE);
        } else {
          tv_recharge_desc.setVisibility(View.GONE);
        }
        // WeChat shows only when wx_isOpen is exactly "1"; otherwise it is hidden and Alipay
        // becomes the chosen type. Alipay visibility is decided on its own and never switches the
        // type back.
        if (wx_isOpen != null && wx_isOpen.equals("1")) {
          pay_wx.setVisibility(View.VISIBLE);
        } else {
          pay_wx.setVisibility(View.GONE);
          setPayType(1);
        }
        if (aliPay_isOpen != null && aliPay_isOpen.equals("1")) {
          pay_ali.setVisibility(View.VISIBLE);
        } else {
          pay_ali.setVisibility(View.GONE);
        }
        // beanList keeps the same object, and its contents are replaced by the server's list.
        beanList.clear();
        beanList.addAll(rechargeBean.getData().getList());

        // The selection resets on every load. Page 0 picks the first package, other pages pick the
        // first item whose isbuy is "1", and nothing is picked if no item qualifies. For example,
        // isbuy values 0, 1, 1 select the second item.
        select_item = null;
        if (beanList.size() > 0 && page_type == 0) {
          // 默认选中充值点的第一个
          beanList.get(0).setCheck(true);
          select_item = beanList.get(0);
        } else {
          if (beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
              if (TextUtils.equals("1", beanList.get(i).getIsbuy())) {
                beanList.get(i).setCheck(true);
                select_item = beanList.get(i);
                break;
              }
            }
          }
        }
        mAdapter.refresh(beanList);
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
      }
    });
  }

  // 切换选中模式
  private void setPayType(int type) {
    mType=type;
    // Both icons are set each time so that only the chosen one shows as checked. A type other than
    // 0 or 1 would uncheck both.
    wechat_recharge_chackbox.setImageResource(type==0?R.drawable.ic_login_checked_s:R.drawable.ic_login_checked_n);
    alipay_recharge_chackbox.setImageResource(type==1?R.drawable.ic_login_checked_s:R.drawable.ic_login_checked_n);
  }

  // 微信支付
  private void weChatPay() {
    // The order request sends the selected list_id. The fields of the JSON reply are copied into a
    // PayReq, and a non-JSON body or a missing field ends in the failure toast without any request
    // being sent.
    OkGo.<String>get(UrlConstant.Companion.getBASE_URL() + "wx_payApp_pumpkin.do").tag(this).params("user_id", AppData.Companion.getUserId()).params("list_id", select_item.getList_id())
            .params("recharge_purchase", "1")
            .execute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                try {
                  JSONObject jsonObject = new JSONObject(response.body());
                  PayReq req = new PayReq();
                  req.appId = jsonObject.getString("appid");
                  req.partnerId = jsonObject.getString("partnerid");
                  req.prepayId = jsonObject.getString("prepayid");
                  req.packageValue = jsonObject.getString("package");
                  req.nonceStr = jsonObject.getString("noncestr");
                  req.timeStamp = jsonObject.getString("timestamp");
                  req.sign = jsonObject.getString("sign");
                  // sendReq only hands off to the WeChat app; no pay result is handled in this
                  // fragment.
                  api.sendReq(req);

                } catch (Exception e) {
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

  // 支付宝
  private void payV2() {
    OkGo.<String>get(UrlConstant.Companion.getBASE_URL() + "ali_pay_pumpkin.do").tag(this).params("user_id", AppData.Companion.getUserId()).params("list_id", select_item.getList_id())
            .params("recharge_purchase", "1")
            .execute(new StringCallback() {
              @Override
              public void onSuccess(Response<String> response) {
                try {
                  // If the reply parses as a BaseBean, it is read as a server message and only
                  // toasted, and no payment starts.
                  BaseBean baseBean = GsonUtils.fromJson(response.body(), BaseBean.class);
                  ToastHelper.showToast(getContext(), baseBean.getInfo());
                } catch (Exception e) {
                  // 返回内容不是错误信息时，作为订单信息发起支付宝支付
                  Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                      // 构造PayTask 对象
                      PayTask alipay = new PayTask(getActivity());
                      // 调用支付接口，获取支付结果
                      Map<String, String> result = alipay.payV2(response.body(), true);

                      Message msg = new Message();
                      msg.what = SDK_PAY_FLAG;
                      msg.obj = result;
                      mHandler.sendMessage(msg);
                    }
                  };
                  // payV2 blocks until the user finishes, so it runs on a new thread and returns
                  // the result map through mHandler instead of touching views off the main thread.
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

  @Override
  public void onDestroy() {
    // Cancels every OkGo request tagged with this fragment, so no callback touches views after it
    // is destroyed.
    OkGo.getInstance().cancelTag(this);
    super.onDestroy();
  }

  private static final int SDK_PAY_FLAG = 1;

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // The result map is wrapped before switching on what, so any message sent here must carry
      // such a map in obj.
      PayResult payResult = new PayResult((Map<String, String>) msg.obj);
      payResult.getResult();
      String resultStatus = payResult.getResultStatus();

      switch (msg.what) {
        case SDK_PAY_FLAG: {
          if (TextUtils.equals(resultStatus, "9000")) {
            // 判断resultStatus 为9000则代表支付成功
            ToastHelper.showToast(getContext(), "支付成功");
            // Non-zero pages reload after a success so that buy states and the preselected item
            // are refreshed, while page 0 keeps its list.
            if (page_type != 0) {
              postDataFromWeb();
            }
          } else {
            // 判断resultStatus 为非9000则代表可能支付失败
            ToastHelper.showToast(getContext(), "支付失败");
          }
          break;
        }
        default:
          break;
      }
    }
  };
}
