/*
 * Binds a list of PayItem recharge options to RecyclerView rows that allow a single selection.
 * Each row is styled from its item's check flag. A click clears every flag, sets the clicked one,
 * redraws all rows and forwards the item to the optional listener. setList swaps in a new list and
 * redraws everything, so the caller owns the list and its check flags.
 */
package com.talrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.PayItem;
import com.talrovik.live.qisheng.R;
import com.talrovik.view.adapter.PayListViewAdapter;

import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapterHolder> {
    /**
     * Used both to inflate rows and to load drawables and colors.
     */
    private Context mContext;
    private List<PayItem> list;
    /**
     * Receives the item chosen by a click. It is null until set, and clicks still update the
     * selection without it.
     */
    private PayListViewAdapter.OnItemClickListener onItemClickListener;
    public void setList(List<PayItem> list){
        this.list = list;
        notifyDataSetChanged();
    }
    private View headView;//头部View
    private int count;
    private Context context;
    public MyRecycleAdapter(Context context, List<PayItem> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of a crash.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(MyRecycleAdapterHolder holder, final int position) {
        final PayItem payItem = list.get(position);
        // Checked rows get the selected background with black text, and all others get the
        // unselected background with white text. Both branches set every property, because
        // recycled holders keep old styling.
        if (payItem.isCheck()){
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.ic_add_money_item_bj));
            holder.gameMoney.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.gameIntegral.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.money.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            holder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.ic_add_money_item_bj_unselected));
            holder.gameMoney.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.gameIntegral.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.money.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // Prefixes the amount with the yuan sign, so a recharge_money of "30" shows as "￥30".
        holder.money.setText("￥"+payItem.getRecharge_money());
        // The extra note row shows only for a non-null, non-empty bz. Otherwise it is cleared and
        // set GONE so a recycled row doesn't keep an earlier note.
        if (payItem.getBz()!=null&&!payItem.getBz().isEmpty()){
            holder.gameIntegral.setText(payItem.getBz());
            holder.gameIntegral.setVisibility(View.VISIBLE);
        }else {
            holder.gameIntegral.setText("");
            holder.gameIntegral.setVisibility(View.GONE);
        }

        holder.gameMoney.setText(payItem.getRecharge_num());

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing all flags first keeps at most one item checked. With three items where
                // item 0 is checked, clicking row 2 leaves the flags as false, false, true.
                for (int i = 0;i<MyRecycleAdapter.this.list.size();i++){
                    MyRecycleAdapter.this.list.get(i).setCheck(false);
                }
                MyRecycleAdapter.this.list.get(position).setCheck(true);

                // A full refresh is needed because the previously checked row must also be redrawn
                // in the unselected style.
                notifyDataSetChanged();
                if (onItemClickListener!=null){
                    onItemClickListener.itemClick(MyRecycleAdapter.this.list.get(position));
                }
            }
        });
    }

    @Override
    public MyRecycleAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through to the holder. Every row uses the my_additem layout.
        return new MyRecycleAdapterHolder(LayoutInflater.from(mContext).inflate(R.layout.my_additem, parent, false),viewType);
    }

    public void setOnItemClickListener(PayListViewAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener =  onItemClickListener;
    }
    public interface OnItemClickListener{
        void itemClick(PayItem payItem);
    }
}
