// Stand-in for the agoo Huawei push channel (org.android.agoo.huawei), not served here: a receiver that hands a
// token broadcast (string extra "device_token") to onToken; with no push service none is sent by the system.
package org.android.agoo.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HuaWeiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("device_token");
        if (token != null) onToken(context, token, intent.getExtras());
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
