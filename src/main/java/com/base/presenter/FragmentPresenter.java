/*
 * Fragment version of the view-delegate base. The delegate is created in onCreate, so it exists
 * before any view. onCreateView has it inflate into the container and returns its root, and
 * onViewCreated sets up the widgets and then calls bindEvenListener. When the fragment's view is
 * rebuilt, the same delegate's create runs again for a new root.
 */
package com.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.view.IDelegate;

/**
 * Fragment side of the view-delegate pattern: the delegate is created in onCreate, builds the view
 * in onCreateView, and sets up its widgets in onViewCreated, right before the listeners are bound.
 */
public abstract class FragmentPresenter<T extends IDelegate> extends Fragment {
    protected T viewDelegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The same reflection rule applies: the delegate class needs a public no-argument
            // constructor.
            viewDelegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("cannot create the view delegate", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewDelegate.create(inflater, container, savedInstanceState);
        // The fragment manager attaches the returned root to the container.
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so widget setup and listeners can look views up.
        viewDelegate.initWidget();
        bindEvenListener();
    }

    protected abstract Class<T> getDelegateClass();

    protected void bindEvenListener() {
    }
}
