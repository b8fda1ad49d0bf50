// Stand-in for the Getui push SDK (com.igexin.sdk), not served here: the service whose callbacks receive push events
// (with no push connection none arrive unless something calls them).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    /** The service as the SDK runs it in the app's process, to take a callback. */
    static GTIntentService start(Class<? extends GTIntentService> type, Context context) {
        try {
            // The stub makes the service by reflection and calls its lifecycle by hand instead of
            // the system starting it, so onStartCommand and onDestroy never run.
            GTIntentService s = type.newInstance();
            s.attachBaseContext(context);
            s.onCreate();
            return s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
