package com.talrovik.nanguai.tuiyou.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that forwards item clicks to an AdapterView listener and offers chained
 * setters for child views.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private int mPosition = -1;
    private final AdapterView.OnItemClickListener mListener;

    public SmartViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView);
        mListener = listener;
        itemView.setOnClickListener(this);
        // A ripple is added only when the layout sets no background of its own.
        if (itemView.getBackground() == null) {
            TypedValue attr = new TypedValue();
            Resources.Theme theme = itemView.getContext().getTheme();

            // The padding is saved first because setting a background drawable can replace the
            // view's padding with the drawable's.
            int paddingTop = itemView.getPaddingTop(),
                    paddingBottom = itemView.getPaddingBottom(),
                    paddingLeft = itemView.getPaddingLeft(),
                    paddingRight = itemView.getPaddingRight();

            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, attr, true))
                itemView.setBackgroundResource(attr.resourceId);

            // Ensure padding is properly set
            itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            int position = getAdapterPosition();
            // The adapter position is -1 while the holder is detached or pending layout. In that
            // case the position last given to setPosition is used, and the click is dropped if
            // none was set. The AdapterView argument is always null.
            if (position >= 0) mListener.onItemClick(null, view, position, getItemId());
            else if (mPosition > -1) mListener.onItemClick(null, view, mPosition, getItemId());
        }
    }

    /**
     * An id of 0 targets the item view itself.
     */
    private View findViewById(int id) {
        return id == 0 ? itemView : itemView.findViewById(id);
    }

    /**
     * Does nothing if the id is not found or is not a TextView, and returns this for chaining.
     */
    public SmartViewHolder text(int id, CharSequence text) {
        View view = findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
        return this;
    }

    public SmartViewHolder text(int id, @StringRes int res) {
        View view = findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(res);
        return this;
    }

    public SmartViewHolder textColorId(int id, int res) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), res));
        }
        return this;
    }

    public SmartViewHolder image(int id, int res) {
        View view = findViewById(id);
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(res);
        return this;
    }

    public SmartViewHolder gone(int id) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(View.GONE);
        return this;
    }

    public SmartViewHolder visible(int id) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(View.VISIBLE);
        return this;
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
