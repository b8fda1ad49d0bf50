/*
 * Robolectric checks on the push wiring, run against TestServer through ServerTestBase. The
 * service and the Huawei receiver must be declared in the manifest, the client id that the app
 * start stores must appear in the server's user records after a login, a push message must turn on
 * the unread dot in the fifth tab's fragment, and the Huawei receiver must log the token it is
 * handed. The tests share login state through AppData, so each one sets the user it needs before
 * it builds any screen.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.flyco.tablayout.CommonTabLayout;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.receiver.MyHuaWeiReceiver;
import com.talrovik.nanguai.tuiyou.service.TGTIntentService;
import com.talrovik.nanguai.tuiyou.service.TPushService;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity;
import com.talrovik.nanguai.tuiyou.ui.fragment.MineFragment;
import com.talrovik.nanguai.tuiyou.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The push service is declared and runs; the app's start gets a client id that login sends, a message refreshes the notices; the Huawei token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {

    /**
     * The Robolectric application, so package manager lookups and SPUtils reads resolve against
     * the app's own manifest and storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushServiceIsDeclaredAndRuns() throws Exception {
        PackageManager pm = context.getPackageManager();
        // getServiceInfo throws NameNotFoundException when the manifest lacks the component, so
        // reaching the assert already proves the declaration.
        assertNotNull(pm.getServiceInfo(new ComponentName(context, TPushService.class), 0));
        // create() runs onCreate, so a service that fails while starting fails the test here.
        assertNotNull(Robolectric.buildService(TPushService.class).create().get());
    }

    @Test
    public void appStartKeepsAClientIdThatLoginSends() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the push SDK, started by the app, hands over its client id
        // The default of "" makes a missing id read as empty rather than null, which the next
        // assert catches.
        String cid = SPUtils.Companion.getString(Constants.Companion.getSP_GT_CID(), "");
        assertFalse(cid.isEmpty());
        // Clears any kept user so the LoginActivity below starts from a logged-out state.
        AppData.Companion.setUser(null, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000012");
        login.findViewById(R.id.btn_get_code).performClick();
        // The code is read back from the server for this phone number, so the typed code matches
        // whatever the server issued.
        TestServer.waitFor(() -> TestServer.start().smsCode("13800000012") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(TestServer.start().smsCode("13800000012"));
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> AppData.Companion.isLogin());
        // A plain substring match on the stored JSON, so any change to the field name or its
        // spacing breaks it even when the id is sent.
        assertTrue(TestServer.start().records("users").contains("\"push_id\":\"" + cid + "\""));
    }

    @Test
    public void messageMakesTheMineTabFetchItsNotices() throws Exception {
        AppData.Companion.setUser(new UserBean("3"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Waits for all five tabs, because index 4 below only exists once the tab strip is filled.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        View dot = mine.requireView().findViewById(R.id.layout_msg).findViewById(R.id.iv_dot);
        // Hides the dot first, so the wait below cannot be met by a dot that was already showing.
        mine.showTabNewsRedCount(0);
        // The message is empty, so the dot can only follow from the refresh the message triggers,
        // not from anything it carries.
        Robolectric.buildService(TGTIntentService.class).create().get().onReceiveMessageData(context, new GTTransmitMessage());
        TestServer.waitFor(() -> dot.getVisibility() == View.VISIBLE); // the seeded system notices are unread
    }

    @Test
    public void huaweiTokenIsTakenAndLogged() throws Exception {
        assertNotNull(context.getPackageManager().getReceiverInfo(new ComponentName(context, MyHuaWeiReceiver.class), 0));
        new MyHuaWeiReceiver().onReceive(context, new Intent().putExtra("device_token", "hw-token-7"));
        // ShadowLog holds the app's Log calls; the exact message text is matched, not just the
        // token.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("token=hw-token-7")));
    }
}
