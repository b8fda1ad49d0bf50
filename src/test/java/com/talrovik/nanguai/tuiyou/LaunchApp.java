/*
 * Launches the app once under Robolectric and prints the screen it settles on. server() starts a
 * test server for the class only when app.host is unset or empty. launch() optionally saves the
 * app.user id as logged in, resolves the launcher activity, then builds each activity that the
 * previous one starts, for at most five screens. printTexts walks the last screen's window and
 * prints every visible non-empty text.
 */
package com.talrovik.nanguai.tuiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a device would: the manifest's Application, then its
 * launcher activity, following each screen that the shown one starts; prints the screen reached
 * and its texts, against the stand-in server that the app.host setting names (one is started here
 * when it names none). With {@code -Dapp.user=<id>} that user is saved first, as a login leaves it.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @BeforeClass
    public static void server() throws Exception {
        // An empty app.host counts as unset, so the test server is started in that case too.
        String host = System.getProperty("app.host");
        if (host == null || host.isEmpty()) {
            TestServer.start();
        }
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = System.getProperty("app.user");
        if (user != null && !user.isEmpty()) {
            AppData.Companion.setUser(new UserBean(user), true);
        }
        // Prints app.host as given, so it reads null when the server was started here.
        System.out.println("Application: " + app.getClass().getName() + ", backend " + System.getProperty("app.host"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Restricting the launcher query to the app's own package keeps another package's launcher
        // from being chosen.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // Returns without failing when the manifest has no launcher, so the run still passes.
        if (launcher == null) {
            System.out.println("No launcher activity in the build yet.");
            return;
        }
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = null;
        // Stops after five screens or as soon as a screen starts nothing; activity always holds
        // the last one built.
        for (int i = 0; i < 5 && intent != null; i++) {
            // Loads the class named by the intent and requires an Activity; an unknown name throws
            // ClassNotFoundException.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Runs the main looper five seconds forward so delayed work posted by the screen can
            // start its next activity before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // activity is never null here, since intent is non-null on entry and the loop runs at
        // least once.
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so texts under an invisible parent are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
