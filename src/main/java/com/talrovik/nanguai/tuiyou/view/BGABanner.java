/*
 * Each model string gets its own ImageView, kept in mItemViews at the same index as its model in
 * mModels. ItemPagerAdapter hands those views to the ViewPager, and the Adapter fills them with
 * pictures. setData and setAdapter may come in either order: each calls fillItems, which only does
 * anything once both exist. Auto play is a Runnable that reposts itself on this view's message
 * queue and is stopped on detach.
 */
package com.talrovik.nanguai.tuiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: one ImageView per model in a ViewPager, filled by the Adapter; taps go to the
 * Delegate. With auto play on it turns to the next page every few seconds.
 */
public class BGABanner extends FrameLayout {

    /**
     * Milliseconds between page turns while auto play is on.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager mViewPager;
    /**
     * Same length and order as mModels; setData is the only place either list is rebuilt.
     */
    private final List<ImageView> mItemViews = new ArrayList<>();
    private final List<Object> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none, the task stops reposting itself.
            if (mItemViews.size() > 1) {
                // The modulo wraps from the last page to the first: at page 2 of 3 it goes to page
                // 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mItemViews.size());
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        // Turning auto play on again doesn't start it; startAutoPlay has to be called.
        if (!autoPlayAble) stopAutoPlay();
    }

    /**
     * The tips are not shown; a page per model.
     */
    public void setData(List<String> models, List<String> tips) {
        mModels.clear();
        mItemViews.clear();
        if (models != null) {
            for (String model : models) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mModels.add(model);
                mItemViews.add(imageView);
            }
        }
        // A fresh pager adapter each time makes the ViewPager drop the old pages and load the new
        // ones.
        mViewPager.setAdapter(new ItemPagerAdapter());
        fillItems();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        fillItems();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ImageView getItemImageView(int position) {
        // Throws for a position outside the models given to setData.
        return mItemViews.get(position);
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps repeated calls from queueing two tasks.
        stopAutoPlay();
        if (mAutoPlayAble && mItemViews.size() > 1) postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No page turn runs against a view that has left the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unchecked")
    private void fillItems() {
        // Without an adapter the views stay empty until setAdapter is called.
        if (mAdapter == null) return;
        for (int i = 0; i < mItemViews.size(); i++) {
            mAdapter.fillBannerItem(this, mItemViews.get(i), mModels.get(i), i);
        }
    }

    private class ItemPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mItemViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The same view object is always handed out for its position, which isViewFromObject
            // relies on.
            final ImageView itemView = mItemViews.get(position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDelegate is read at tap time, so a delegate set later still gets the tap.
                    if (mDelegate != null) mDelegate.onBannerItemClick(BGABanner.this, itemView, mModels.get(position), position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
