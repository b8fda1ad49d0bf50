/*
 * Looks up the three text views of a recharge row once, in the constructor, and keeps them in
 * public fields. The adapter that binds the row then sets texts through these fields without
 * further lookups.
 */
package com.talrovik.nanguai.tuiyou.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrovik.nanguai.tuiyou.R;

/**
 * A row of recharge_item: price, what it buys and a note; the whole row is the tap target.
 */
public class RechargeAdapterHolder extends RecyclerView.ViewHolder {

    public View item;
    public TextView money;
    public TextView gameMoney;
    public TextView tvContent;

    public RechargeAdapterHolder(View itemView, int viewType) {
        super(itemView);
        // item is the same view as the inherited itemView; it is kept under its own name for the
        // row's tap target.
        item = itemView;
        money = itemView.findViewById(R.id.money);
        gameMoney = itemView.findViewById(R.id.game_money);
        tvContent = itemView.findViewById(R.id.tv_content);
    }
}
