/*
 * Keeps the application context for subclasses and builds request URLs from string resources,
 * formatting each resource with the base address returned by HostSetting.url.
 */
package com.model;

import com.Utilities.HostSetting;

import android.app.Application;
import android.content.Context;

public class BaseModel {


    protected String domain;
    private Application application;
    protected Context context;

    /**
     * Calls getApplicationContext on the argument, so a null application throws
     * NullPointerException.
     */
    public BaseModel(Application application){
        this.application = application;
        this.context = application.getApplicationContext();

    }



    public Context getContext(){
        return context;
    }

    public String getString(int res){
        return getContext().getString(res);
    }


    /**
     * The resource acts as a format pattern whose first placeholder receives the base address,
     * e.g. "%s/login" becomes the base followed by "/login".
     */
    public String getUrl(int resId){
        return String.format(getString(resId),getBaseUrl());
    }

    /**
     * Fills the pattern with the base address first, then arg1, then arg2.
     */
    public String getUrl(int resId,String arg1,String arg2){
        return String.format(getString(resId),getBaseUrl(),arg1,arg2);
    }


    public String getBaseUrl(){
        return HostSetting.url("http://backend.example/App_Web");

    }
}
