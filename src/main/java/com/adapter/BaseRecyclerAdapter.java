/*
 * Holds its own list of items and one row layout. RecyclerView asks it for counts and rows, and
 * each bound row goes to the subclass together with the item at that position. The list is only
 * ever replaced whole through refresh, which redraws every row, so there are no per-item change
 * notices. get and getCount read the same list the view shows.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter whose items all use one layout; subclasses fill a SmartViewHolder from an item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    /**
     * The one layout inflated for every row; viewType is ignored.
     */
    private final int mLayoutId;
    /**
     * Filled by copying in refresh, so later changes to the caller's collection are not seen until
     * the next refresh.
     */
    private final List<T> mList = new ArrayList<>();

    public BaseRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new SmartViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        // The holder receives its position before the subclass binds it.
        holder.setPosition(position);
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getCount() {
        return mList.size();
    }

    public T get(int index) {
        return mList.get(index);
    }

    /**
     * Replaces the items with the given ones (none for null) and redraws the list.
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList.clear();
        if (collection != null) {
            mList.addAll(collection);
        }
        // Rebinds every visible row. Returning this lets calls chain.
        notifyDataSetChanged();
        return this;
    }
}
