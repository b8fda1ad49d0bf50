/*
 * Holds one shared application, app name and the three models, and registers callback interfaces
 * with NotificationCenter. initApplication stores the application and name, then init builds any
 * missing models and registers the callbacks. Models are built with whatever application is stored
 * at that moment, so initApplication should run before init is called directly. Until then, the
 * model getters and getApplication return null.
 */
package com.model;

import android.app.Application;
import android.content.Context;

import com.talrodor.callback.OnMojieAddGameCallBack;
import com.talrodor.callback.OnMojieQuiryCallBack;
import com.talrodor.callback.OnMojieStartGameCallBack;
import com.talrodor.callback.game.GetGameRechargeListCallBack;
import com.talrodor.callback.game.OnGameOrderCallBack;
import com.talrodor.callback.game.OnGameRoomOrderCallBack;
import com.talrodor.callback.game.PostDownWWCallBack;
import com.talrodor.callback.user.GetMyCoinCallBack;
import com.talrodor.notificationframe.NotificationCenter;

/**
 * Model 管理器
 */

public enum BaseAppModel {
     /**
      * The single enum constant gives one process-wide instance, reached as BaseAppModel.INSTANCE.
      */
     INSTANCE;
    private Application application;
    private MojieModel mojieModel;
    private UserModel userModel;
    private GameModel gameModel;
    private String appName;

    public void initApplication(Application application, String appName) {
        this.application = application;
        this.appName = appName;
        init();
    }

    public void init() {
        initModel();
        initCallBack();
    }

    /**
     * Each model is created only if still null, so calling init again keeps the existing models
     * and does not rebuild them with a newer application or name.
     */
    private void initModel() {
        if (mojieModel == null) {
            mojieModel = new MojieModel(application, appName);
        }
        if (userModel == null) {
            userModel = new UserModel(application);
        }
        if (gameModel == null) {
            gameModel = new GameModel(application);
        }
    }

    public  MojieModel mojieModel() {
        return mojieModel;
    }

    public  UserModel userModel() {
        return userModel;
    }

    public GameModel gameModel() {
        return gameModel;
    }



    /**
     * Registers each callback interface class with NotificationCenter: the three Mojie callbacks
     * here, then the game and user callbacks through the helpers below.
     */
    private void initCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(OnMojieAddGameCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnMojieQuiryCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnMojieStartGameCallBack.class);
        initGameCallBack();
        initUser();
    }

    private void initUser() {
        NotificationCenter.INSTANCE.addCallbacks(GetMyCoinCallBack.class);
    }

    private void initGameCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(OnGameRoomOrderCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnGameOrderCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(GetGameRechargeListCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(PostDownWWCallBack.class);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns null when no application has been stored yet.
     */
    public Context getContext() {
        if (application != null) {
            return application.getApplicationContext();
        }
        return null;
    }

    /**
     * System.exit(0) ends the whole process with a normal status.
     */
    public void exitApp() {
        System.exit(0);
    }


}
