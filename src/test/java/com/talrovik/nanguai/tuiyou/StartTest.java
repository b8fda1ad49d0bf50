/*
 * Checks where the launcher sends the user: SplashActivity finishes itself and starts
 * LoginActivity when no user is saved, or MainActivity when one is. A @Before clears the saved
 * user so every test starts logged out. The saved-user test stores a user, reinitialises AppData
 * as a cold start would, builds Main from the splash's intent and waits for its home fragment on
 * the first tab.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.SplashActivity;
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes to Login without a saved user, to Main (first tab) with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

    /**
     * Runs before each test, so a user saved by an earlier test can't send the splash to Main.
     */
    @Before
    public void noUser() {
        AppData.Companion.setUser(null, true);
    }

    private static Intent splash() {
        // The splash decides during setup, so by the time get returns it has finished and recorded
        // its next start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A null here means the splash started nothing.
        assertNotNull(next);
        return next;
    }

    @Test
    public void noSavedUserGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void savedUserGoesToMainWithFirstTab() throws Exception {
        // The second argument true is the same one the @Before passes, used here to save a user
        // rather than clear it.
        AppData.Companion.setUser(new UserBean("1"), true);
        AppData.Companion.init(RuntimeEnvironment.getApplication()); // as a fresh start: the user is read back from the cache
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home fragment is added after setup, so this waits for its tag before reading it.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("circleHome") != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("circleHome");
        assertTrue(home.isVisible());
        // Main opens on tab index 0.
        assertEquals(0, ((CommonTabLayout) main.findViewById(R.id.tab_layout)).getCurrentTab());
    }
}
