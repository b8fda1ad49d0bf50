/*
 * A ListView adapter for a single-choice list of recharge options. Each row shows the amount with
 * a currency suffix, the unit count it buys, and a checkbox that mirrors the item's check flag.
 * Tapping a row clears the flag on every item, sets it on the tapped one, redraws the list and
 * passes that item to the registered listener. The selection lives in the PayItem objects
 * themselves, so the caller's list reflects it as well.
 */
package com.talrovik.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bean.PayItem;
import com.talrovik.live.qisheng.R;

import java.util.List;

public class PayListViewAdapter extends BaseAdapter {

    private List<PayItem> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public PayListViewAdapter(List<PayItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView assume a non-null list.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayItem payItem = list.get(position);
        HaderView haderView;
        // The first use of a row inflates it and stores the holder in the tag. A reused row reads
        // the holder back instead of calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_item, null);
            haderView = new HaderView();
            haderView.textView =  convertView.findViewById(R.id.pay_item_money);
            haderView.text = convertView.findViewById(R.id.pay_item_text);
            haderView.checkBox =  convertView.findViewById(R.id.pay_check);
            convertView.setTag(haderView);
        } else {
            haderView = (HaderView) convertView.getTag();
        }
        haderView.textView.setText(payItem.getRecharge_money()+"元");
        haderView.text.setText("共"+payItem.getRecharge_num()+"南瓜");
        // The checkbox is always driven by the model flag, so notifyDataSetChanged is enough to
        // update it.
        haderView.checkBox.setChecked(payItem.isCheck());
        // A new listener is set on every bind and captures this position, so a recycled view
        // reports the row it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags and then setting one keeps at most one item checked. For
                // example, tapping index 1 of three items leaves false, true, false.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                list.get(position).setCheck(true);
                notifyDataSetChanged();
                // The listener is optional and is called only after the list has been redrawn.
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(list.get(position));
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(PayItem payItem);
    }

    /**
     * Holds the three views that each row binds.
     */
    private class HaderView {
        private TextView textView;
        public TextView text;
        private CheckBox checkBox;
    }
}
