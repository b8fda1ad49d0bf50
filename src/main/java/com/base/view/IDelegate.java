/*
 * Contract for a view delegate that builds its root view in create and exposes that root, a
 * toolbar, an options-menu id and widget setup.
 */
package com.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public interface IDelegate {

    int getOptionsMenuId();

    void initWidget();

    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    Toolbar getToolbar();

}
