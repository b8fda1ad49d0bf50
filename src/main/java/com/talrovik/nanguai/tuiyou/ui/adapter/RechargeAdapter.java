/*
 * Shows recharge options as a single-choice list. Each row's background follows its bean's check
 * flag. Tapping a row clears every flag, sets the tapped one, redraws all rows and passes that
 * bean to an optional listener. The selection lives in the beans themselves, so after setList it
 * shows only what the new beans carry.
 */
package com.talrovik.nanguai.tuiyou.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RechargeBean;
import com.talrovik.nanguai.tuiyou.ui.holder.RechargeAdapterHolder;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapterHolder> {

  private Context context;

  private List<RechargeBean.DataBean.ListBean> list;

  private View headView;

  private Context mContext;

  public void setList(List<RechargeBean.DataBean.ListBean> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  public RechargeAdapter(Context mContext,List<RechargeBean.DataBean.ListBean> list) {
    this.mContext=mContext;
    this.list=list;

  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter can be built before any data arrives.
    return list == null ? 0 : list.size();
  }

  private int count;

  @Override
  public void onBindViewHolder(RechargeAdapterHolder holder, int position) {
    RechargeBean.DataBean.ListBean bean = list.get(position);
    if (bean.isCheck()){
      //设置背景
      holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.recharge_item_bg_s));
    }else {
      holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.recharge_item_bg_n));
    }

    holder.money.setText("￥"+bean.getList_money());
    holder.gameMoney.setText(bean.getList_name());
    // An empty remark skips the setText call, so the view keeps whatever text it already holds.
    if (!TextUtils.isEmpty(bean.getBz()))
      holder.tvContent.setText(bean.getBz());

    holder.item.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        for (int i = 0; i <list.size() ; i++) {
          list.get(i).setCheck(false);
        }
        // position is the one captured at bind time. notifyDataSetChanged rebinds every row, so
        // each row's listener captures its current position again.
        list.get(position).setCheck(true);
        notifyDataSetChanged();
        if (onItemClickListener!=null){
          onItemClickListener.itemClick(list.get(position));
        }
      }
    });
  }

  @Override
  public RechargeAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; viewType is handed to
    // the holder as is.
    View view = LayoutInflater.from(mContext).inflate(R.layout.recharge_item, parent, false);
    RechargeAdapterHolder holder = new RechargeAdapterHolder(view,viewType);

    return holder;
  }

  private OnItemClickListener onItemClickListener;
  public void setOnItemClickListener(OnItemClickListener onItemClickListener){
    this.onItemClickListener = onItemClickListener;
  }

  public interface OnItemClickListener{
    void itemClick(RechargeBean.DataBean.ListBean bean);
  }

}
