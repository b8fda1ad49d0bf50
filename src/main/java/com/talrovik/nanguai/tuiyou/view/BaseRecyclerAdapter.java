/*
 * The subclass gives one layout id and binds one model per row. The adapter holds the rows in
 * mList and inflates that layout for every holder. Each holder gets a wrapper listener that checks
 * mListener per tap and forwards the tap to it. refresh and loadMore are the only ways the rows
 * change, and each notifies the RecyclerView.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A one-layout list adapter over SmartViewHolder; rows are bound by the subclass, taps go to the
 * AdapterView listener set with setOnItemClickListener (even when set after the rows exist).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SmartViewHolder(view, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (mListener != null) mListener.onItemClick(adapterView, v, position, id);
            }
        });
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        // The holder is told its position before the subclass binds the row.
        holder.setPosition(position);
        onBindViewHolder(holder, mList.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Returns this so calls can be chained, as refresh and loadMore also allow.
        mListener = listener;
        return this;
    }

    /**
     * Replaces every row.
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList.clear();
        // A null collection throws here.
        mList.addAll(collection);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Page 0 replaces the rows, a later page is appended to them.
     */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection, int page) {
        if (page == 0) return refresh(collection);
        int start = mList.size();
        mList.addAll(collection);
        // With 20 rows and 10 more on page 1, this reports rows 20 to 29 as inserted, so only
        // those are bound.
        notifyItemRangeInserted(start, collection.size());
        return this;
    }
}
