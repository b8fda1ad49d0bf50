/*
 * Base activity that builds its screen from a view delegate. onCreate creates the delegate by
 * reflection from getDelegateClass, has it inflate its layout, sets that layout as content,
 * installs the delegate's toolbar as the action bar when there is one, lets the delegate set up
 * its widgets, and only then calls bindEvenListener. Because of that order, listener code in
 * subclasses can rely on widgets being ready.
 */
package com.base.presenter;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.base.view.IDelegate;

/**
 * Activity side of the view-delegate pattern: it creates the delegate of getDelegateClass(), shows
 * the delegate's root view, lets it set up its widgets, then binds the listeners.
 */
public abstract class ActivityPresenter<T extends IDelegate> extends AppCompatActivity {
    protected T viewDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // newInstance needs a public no-argument constructor on the delegate class; without
            // one, the activity fails at creation with the exception below.
            viewDelegate = getDelegateClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create the view delegate", e);
        }
        // There is no parent view yet; setContentView attaches the root afterwards.
        viewDelegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(viewDelegate.getRootView());
        Toolbar toolbar = viewDelegate.getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        viewDelegate.initWidget();
        bindEvenListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu id 0 means no menu. The null check covers a menu request that arrives before the
        // delegate exists.
        if (viewDelegate != null && viewDelegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(viewDelegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract Class<T> getDelegateClass();

    /**
     * Empty by default; it is the last step of onCreate.
     */
    protected void bindEvenListener() {
    }
}
