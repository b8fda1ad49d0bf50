/*
 * Shows a centered, full-width confirmation dialog for exchanging a product, filled from the
 * product detail and the address item given to the constructor. When pro_type is 1 the product
 * needs an address: setAddress shows either the filled address block or an empty prompt, and the
 * redeem button refuses to go on while the prompt is visible. Tapping the address row starts
 * AddressListActivity and dismisses the dialog, so a fresh dialog has to be built with the picked
 * address. A confirmed redeem hands the address id to the listener from setRedeemListener.
 */
package com.talrovik.nanguai.tuiyou.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.baen.AddressListBean;
import com.talrovik.nanguai.tuiyou.baen.ProDetailBean;
import com.talrovik.nanguai.tuiyou.ui.activity.AddressListActivity;
import com.talrovik.util.ToastHelper;

/**
 * 兑换积分 弹框
 */
public class RedeemIntegralDialog extends AlertDialog {

  private Context context;
  private ImageView mIvGoodLogo; //商品封面
  private TextView mTvGoodsName; //商品名称
  private TextView mGoodsPrice;   //价格
  private LinearLayout llSelectData; //已选择收货地址
  private LinearLayout llNoSelectData;  //未选择收货地址
  private ProDetailBean goodsDetailBean;  //商品数据
  private TextView mTvGoodsAddress; //地址名称
  private TextView mTvGoodsAddressDescrip;  //详细地址
  private TextView tvGoodsPhone;  //收货人电话
  private TextView btnRedeemIntegral; //兑换按钮
  private TextView tvLine; //分割线
  private AddressListBean.SettlementBean.AddressMap addressItem; //选择的收获地址数据
  private LinearLayout btnAddress; //选择地址点击按钮

  /**
   * addressItem is dereferenced in setAddress and on redeem, so callers pass an object even when
   * nothing is chosen. An item whose address id is null stands for no address.
   */
  public RedeemIntegralDialog(Context context, ProDetailBean goodsDetailBean,AddressListBean.SettlementBean.AddressMap addressItem) {
    super(context, R.style.dialog_default_style);
    this.context = context;
    this.goodsDetailBean = goodsDetailBean;
    this.addressItem = addressItem;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_shop_tk);
    // The window is adjusted after setContentView so the dialog spans the screen width with no
    // decor padding and wraps its content height.
    Window dialogWindow = getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams params = dialogWindow.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(params);
    setCancelable(true); //弹框可取消
    initView();
  }

  private void initView() {
    mIvGoodLogo = findViewById(R.id.iv_good_logo);
    mTvGoodsName = findViewById(R.id.tv_goods_name);
    mGoodsPrice = findViewById(R.id.goods_price);
    llSelectData = findViewById(R.id.ll_select_data);
    llNoSelectData = findViewById(R.id.ll_noselect_data);
    btnRedeemIntegral = findViewById(R.id.btn_redeem_integral);
    mTvGoodsAddress = findViewById(R.id.tv_goods_address);
    mTvGoodsAddressDescrip = findViewById(R.id.tv_goods_address_descrip);
    tvGoodsPhone = findViewById(R.id.tv_goods_phone);
    tvLine = findViewById(R.id.tv_line);
    btnAddress = findViewById(R.id.btn_select_address);

    //设置选择收货地址点击事件
    btnAddress.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AddressListActivity.start(context,true);
        dismiss();
      }
    });

    //设置兑换点击事件
    btnRedeemIntegral.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The visibility of the no-address block, set by setAddress, serves as the flag for a
        // missing address.
        if(goodsDetailBean.getData().getProMap().getPro_type() == 1 && llNoSelectData.getVisibility() == View.VISIBLE){  //判断是否选择收货地址
          ToastHelper.showToast(context,"请选择收货地址");
          return;
        }
        if (mOkClickListener != null){
          // For products that need no address this still sends whatever id addressItem holds,
          // which may be null.
          mOkClickListener.onItemClick(addressItem.getAddress_id());
          }
      }
    });

    Glide.with(context).load(goodsDetailBean.getData().getProMap().getPro_logo())
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(mIvGoodLogo);
    mTvGoodsName.setText(goodsDetailBean.getData().getProMap().getPro_name());
    // The unit follows pro_pay_type: 0 appends 积分 and any other value appends 南瓜. For example,
    // price 100 with type 0 shows 100积分.
    mGoodsPrice.setText((goodsDetailBean.getData().getProMap().getPro_price()) + (goodsDetailBean.getData().getProMap().getPro_pay_type() == 0 ? "积分" : "南瓜"));
    setAddress();
  }

  //设置收获地址
  private void setAddress() {
    // There are three states. With no address needed, the address row and separator are hidden. An
    // address with an id fills the selected block. Otherwise only the empty prompt shows and the
    // button takes the disabled look. Only the background changes here; the check in the redeem
    // click handler does the actual blocking.
    if(goodsDetailBean.getData().getProMap().getPro_type() != 1){  //不需要选择收货地址
      btnAddress.setVisibility(View.GONE);
      tvLine.setVisibility(View.GONE);
      btnRedeemIntegral.setBackgroundResource(R.drawable.shop_tk_btn);    //设置按钮为可点击样式
    }else if(addressItem.getAddress_id()!=null){  //收货地址
      mTvGoodsAddressDescrip.setText(addressItem.getAddress_person());
      tvGoodsPhone.setText(addressItem.getAddress_phone());
      // Region and detail are joined with one space into the address line, while the person's name
      // goes into the description view.
      mTvGoodsAddress.setText(addressItem.getAddress_region() + " " + addressItem.getAddress_detail());
      tvLine.setVisibility(View.VISIBLE);
      llSelectData.setVisibility(View.VISIBLE);
      llNoSelectData.setVisibility(View.GONE);
      btnRedeemIntegral.setBackgroundResource(R.drawable.shop_tk_btn);    //设置按钮为可点击样式
    }else{ //地址为空，需要手动添加
      llSelectData.setVisibility(View.GONE);
      tvLine.setVisibility(View.VISIBLE);
      llNoSelectData.setVisibility(View.VISIBLE);
      btnRedeemIntegral.setBackgroundResource(R.drawable.shop_tk_nobtn);    //设置按钮为不可点击样式
    }
  }

  //兑换点击事件
  public void setRedeemListener(RedeemIntegralDialog.OnOkClickListener mOkClickListener) {
    this.mOkClickListener = mOkClickListener;
  }

  private OnOkClickListener mOkClickListener;

  public interface OnOkClickListener {
    public void onItemClick(String addressId);
  }

}
