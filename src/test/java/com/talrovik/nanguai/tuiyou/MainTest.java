/*
 * Checks MainActivity's tab guard, its start-up checks and its Back handling. Each test first gets
 * a MainActivity built for a logged-out user, and openAs builds another for a given seed user. The
 * tab count shows whether the user's data arrived: four tabs logged out, five once user 1's data
 * is loaded. The version test overwrites TApp's version name and restores it in finally, so later
 * tests see the real one.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.flyco.tablayout.CommonTabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tab that needs login sends a logged-out user to Login; the personal data brings the
 * games tab; an older version is offered the download, a sealed account is logged out; Back twice leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTestBase {

    /**
     * Built logged out by open() before every test.
     */
    private MainActivity main;

    @Before
    public void open() {
        AppData.Companion.setUser(null, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void followTabSendsLoggedOutUserToLogin() {
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // A logged-out user gets four tabs; the tap below is on index 2, the one that needs login.
        assertEquals(4, tabs.getTabCount());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The current tab stays 0, so the tap only started Login and switched nothing.
        assertEquals(0, tabs.getCurrentTab());
    }

    private static MainActivity openAs(String userId) {
        // The user is saved before the activity is built because setup reads it.
        AppData.Companion.setUser(new UserBean(userId), true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void personalDataBringsTheGamesTab() throws Exception {
        CommonTabLayout tabs = openAs("1").findViewById(R.id.tab_layout);
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
    }

    @Test
    public void sealedAccountIsLoggedOut() throws Exception {
        MainActivity sealed = openAs("4");
        // For user 4 the server's answer clears the login, and Login is started afterwards.
        TestServer.waitFor(() -> !AppData.Companion.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(sealed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderVersionIsOfferedTheDownload() throws Exception {
        String version = TApp.Companion.getVERSION_NAME();
        // 1.0.0 is set so the app's version is below the server's, which brings up the download
        // dialog.
        TApp.Companion.setVERSION_NAME("1.0.0");
        try {
            MainActivity old = openAs("1");
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles so the positive button's handler runs and starts the view intent.
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(old).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Only the path is checked, since the host part comes from the server setting.
            assertTrue(view.getDataString().endsWith("/TuiYou_Web/app_download.do"));
        } finally {
            TApp.Companion.setVERSION_NAME(version);
        }
    }

    @Test
    public void backTwiceFinishes() {
        // The first Back only shows the toast and leaves the activity running; the next Back
        // finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
