/*
 * Exercises the login screen against a StubServer started once for the class, with every test
 * beginning logged out on a new LoginActivity. requestCode types a phone, taps the code button,
 * waits for the countdown and reads back the code the server recorded for that phone, which the
 * login tests then type. assertMainStarted is the shared check that a login ended by starting
 * MainActivity.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity;
import com.talrovik.nanguai.tuiyou.wxapi.WxUserBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** SMS code, phone+code login, WeChat answer, tourist login, first-run agreements. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * Kept static so tests can ask it which SMS code it sent to a phone.
     */
    private static StubServer server;
    private LoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void open() {
        // Clears the saved user before each test, so one test's login never leaks into the next
        // screen's setup.
        AppData.Companion.setUser(null, true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String requestCode(final String phone) throws Exception {
        type(R.id.et_phone, phone);
        // The button is enabled only for a phone the screen accepts; the five-digit 12345 in the
        // first test leaves it disabled.
        assertTrue(login.findViewById(R.id.btn_get_code).isEnabled());
        login.findViewById(R.id.btn_get_code).performClick();
        // The label turns into a seconds countdown once the request is answered, so after this
        // wait the server already holds the code.
        TestServer.waitFor(() -> ((TextView) login.findViewById(R.id.btn_get_code)).getText().toString().contains("秒"));
        return server.smsCode(phone);
    }

    private void assertMainStarted() {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void smsCodeIsSentOnlyForAValidPhone() throws Exception {
        type(R.id.et_phone, "12345");
        assertFalse(login.findViewById(R.id.btn_get_code).isEnabled());
        // After a valid request the label reads "60 秒" and the button stays disabled during the
        // countdown.
        String code = requestCode("13912345678");
        assertNotNull(code);
        assertEquals("60 秒", ((TextView) login.findViewById(R.id.btn_get_code)).getText().toString());
        assertFalse(login.findViewById(R.id.btn_get_code).isEnabled());
    }

    @Test
    public void phoneAndSentCodeLogIn() throws Exception {
        String code = requestCode("13800000002");
        type(R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        // Login goes through the server, so the test waits for AppData to report it before reading
        // the user id.
        TestServer.waitFor(() -> AppData.Companion.isLogin());
        assertEquals("2", AppData.Companion.getUserId());
        AppData.Companion.init(login);
        assertEquals("2", AppData.Companion.getUserId()); // read back from the cache
        assertMainStarted();
    }

    @Test
    public void wrongCodeStaysOnLogin() throws Exception {
        String code = requestCode("13900000001");
        // Picks a code certain to differ from the sent one: 111111 when the server sent 000000,
        // otherwise 000000.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppData.Companion.isLogin());
        // A failed login neither starts another screen nor finishes this one.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void touristLogsIn() {
        // Tourist login is checked right after the click, with no wait on the server.
        login.findViewById(R.id.btn_login_tourist).performClick();
        assertTrue(AppData.Companion.isTouristLogin());
        assertMainStarted();
    }

    @Test
    public void weChatAnswerLogsIn() throws Exception {
        WxUserBean wx = new WxUserBean();
        wx.setOpenid("open-test-1");
        wx.setUnionid("union-test-1");
        wx.setNickname("微信测试");
        wx.setSex(1);
        // Calls the WeChat success callback directly with a filled WxUserBean, in place of the
        // SDK's reply; the login still waits on the server.
        login.onWxLoginSuccess(wx);
        TestServer.waitFor(() -> AppData.Companion.isLogin());
        assertFalse(AppData.Companion.isTouristLogin());
        // The nickname comes from the WxUserBean, so the logged-in user carries it.
        assertEquals("微信测试", AppData.Companion.getUser().getUser_nickname());
        assertMainStarted();
    }

    @Test
    public void agreementsShowOnFirstRunOnly() {
        // The first-run agreement dialog is already shown by the setup in open(), before any
        // action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the button's handler has run before the dialog is checked as dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // reset forgets all shown dialogs, so a null latest dialog after the next launch proves
        // the agreement was not shown again.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
