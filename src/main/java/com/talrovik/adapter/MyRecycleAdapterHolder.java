/*
 * Holds one recharge row's three text views and its clickable item view. They are looked up once
 * at construction, so binding avoids repeated findViewById calls.
 */
package com.talrovik.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrovik.live.qisheng.R;

public class MyRecycleAdapterHolder extends RecyclerView.ViewHolder {
    public TextView gameIntegral;//游戏积分
    public TextView gameMoney;//游戏币
    public TextView money;//充值金额
    public View item;

    public MyRecycleAdapterHolder(View itemView,int viewType) {
        super(itemView);
        initView(itemView,viewType);
    }
    private void initView(View itemView,int viewType){
        gameIntegral=(TextView)itemView.findViewById(R.id.game_integral);
        gameMoney =(TextView)itemView.findViewById(R.id.game_money);
        money =(TextView)itemView.findViewById(R.id.money);
        // item, not itemView, is the view the adapter attaches the click listener to.
        item = itemView.findViewById(R.id.add_money_item);
    }
}
