/*
 * A started service that does no work of its own; it only sets its restart mode and refuses
 * binding.
 */
package com.prilaVo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive while a game screen is in the background: a started service that
 * asks to be restarted if the system stops it. Nothing binds to it.
 */
public class GrayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent; the intent is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request.
        return null;
    }
}
