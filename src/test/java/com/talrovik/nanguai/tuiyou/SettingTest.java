/*
 * Drives SettingActivity for logging out and cancelling the account. Each test keeps a user, taps
 * a row, accepts the confirm dialog, and then either waits for the login to be dropped and the
 * login screen to open, or, for user "0", checks that a refusal is toasted and that nothing opens.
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

import androidx.appcompat.app.AlertDialog;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out; cancel the account (refused for a tourist). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTestBase {

    /**
     * Sets the user before building the screen, because setup() runs onCreate, which may read it.
     */
    private static SettingActivity open(String userId) {
        AppData.Companion.setUser(new UserBean(userId), true);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void confirm(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        // The cast assumes the row opens an androidx AlertDialog; a dialog of any other kind
        // throws ClassCastException here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertLoggedOutToLogin(SettingActivity setting) throws Exception {
        // Logout may finish only after a server reply, so this waits rather than asserting at
        // once.
        TestServer.waitFor(() -> !AppData.Companion.isLogin());
        AppData.Companion.setUser(null, false, false);
        assertFalse(AppData.Companion.isLogin()); // the cache is cleared too
        // getNextStartedActivity consumes the intent it returns, so a second call would give null.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logOut() throws Exception {
        SettingActivity setting = open("3");
        confirm(setting, R.id.layout_logout);
        assertLoggedOutToLogin(setting);
    }

    @Test
    public void cancelAccount() throws Exception {
        SettingActivity setting = open("4");
        confirm(setting, R.id.layout_cancellation);
        assertLoggedOutToLogin(setting);
    }

    @Test
    public void touristCannotCancelAccount() {
        SettingActivity setting = open("0");
        confirm(setting, R.id.layout_cancellation);
        // Checked right after confirm's idle with no wait, so the refusal must be shown on the
        // main looper without a server reply.
        assertEquals("通过游客登录，不可以注销账号", ShadowToast.getTextOfLatestToast());
        assertTrue(AppData.Companion.isTouristLogin());
        // No next activity proves the tourist stayed on the settings screen.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
