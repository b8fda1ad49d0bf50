// Stand-in for the Getui push SDK (com.igexin.sdk), not served here: there is no push server, so once
// started it "connects" at once and hands the registered intent service a client id made on this device
// (kept across starts), as the SDK does when connected; no messages arrive.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK; the client id reaches the intent service registered by then, on the main thread. */
    public void initialize(Context context, Class<? extends PushService> pushService) {
        // The pushService argument is ignored, since no push connection is made; only an intent
        // service registered before this posted task runs gets the client id.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (intentService != null) GTIntentService.start(intentService, app).onReceiveClientId(app, clientId(app));
        });
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    private static String clientId(Context app) {
        SharedPreferences sp = app.getSharedPreferences("igexin_sdk", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
