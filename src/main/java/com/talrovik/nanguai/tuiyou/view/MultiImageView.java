/*
 * setList rebuilds the whole view on each call. It clears the old rows, lays the pictures out in
 * horizontal rows of COLUMNS square cells, and loads each picture with Glide. The cell side comes
 * from the screen width, not from this view's own width. Each cell's click listener captures its
 * index and reports it through the listener, which is read at tap time.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The pictures of a post, three to a row in square cells; a tap reports the picture's index.
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setList(List<PhotoInfo> list) {
        removeAllViews();
        // A null or empty list hides the view; a later non-empty list shows it again.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        // On a 1080 px screen at density 3, gap is 12 px and each cell is (1080 - 12 * 7) / 3 =
        // 332 px.
        int cell = (getResources().getDisplayMetrics().widthPixels - gap * (COLUMNS + 4)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at every third picture: 5 pictures give rows starting at 0 and 3,
            // the second row with 2 cells.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the top gap, so the grid starts flush at the top.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(cell, cell);
            params.rightMargin = gap;
            row.addView(imageView, params);
            Glide.with(imageView).load(list.get(i).url).centerCrop().into(imageView);
            // Copied into a final local so the anonymous listener can capture it.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One picture of a post; it travels inside PostBean's parcel.
     */
    public static class PhotoInfo implements Parcelable {
        public String url;

        public PhotoInfo(String url) {
            this.url = url;
        }

        protected PhotoInfo(Parcel in) {
            // Reads url back in the order writeToParcel wrote it; a new field must be added to
            // both in the same place.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
            @Override
            public PhotoInfo createFromParcel(Parcel source) {
                return new PhotoInfo(source);
            }

            @Override
            public PhotoInfo[] newArray(int size) {
                return new PhotoInfo[size];
            }
        };
    }
}
