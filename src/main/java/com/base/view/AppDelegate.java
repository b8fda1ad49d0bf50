/*
 * Base view delegate used by the presenters. create inflates the layout from getRootLayoutId into
 * rootView, get finds child views by id through a cache, and getActivity walks the context chain.
 * create must run before get, getRootView or getActivity, since all of them read rootView. The
 * defaults mean no options menu, no toolbar and no widget setup; subclasses override what they
 * need.
 */
package com.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Base view delegate: inflates getRootLayoutId() in create, looks views up by id (each found view
 * is kept until the next create, so a later get of the same id does not search the tree again),
 * and gives the activity the root view lives in.
 */
public abstract class AppDelegate implements IDelegate {
    /**
     * Maps view id to view. It is cleared in create, so views of an earlier root are never
     * returned.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    protected View rootView;

    public abstract int getRootLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViews.clear();
        // attachToRoot is false: the activity or fragment attaches the root itself.
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    @Override
    public int getOptionsMenuId() {
        // 0 tells the presenter there is no menu.
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void initWidget() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        // Only found views are cached, so a missing id is searched for again on every call. The
        // cast is unchecked: a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        View view = mViews.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (T) view;
    }

    /**
     * The activity that owns the root view; the view's context is unwrapped until it is one.
     */
    public Activity getActivity() {
        Context context = rootView.getContext();
        // Wrappers are unwrapped until an Activity appears. If the chain ends without one, the
        // cast below throws ClassCastException.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
