/*
 * Adds no members of its own, so code in this package can use the short name; the constructor
 * passes the row view and the item-click listener straight to the parent.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * The community part's name for the games module's holder (com.adapter.SmartViewHolder), which
 * does the work: item clicks to an AdapterView listener and chained setters for child views.
 */
public class SmartViewHolder extends com.adapter.SmartViewHolder {

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }
}
