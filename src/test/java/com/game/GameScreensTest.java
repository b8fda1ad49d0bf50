/*
 * Robolectric tests that fetch a machine's details from the test server using the app's own
 * request form. Each game activity is started with that JSON answer as its launch extra, and the
 * test checks the room's title, its start button and its video view. open keeps the controller so
 * that close can wait for pending server answers and then run the activity down through pause,
 * stop and destroy.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.JumpBallActivity;
import com.prilaVo.PrilaVoActivity;
import com.talrovik.application.ForegroundCallbacks;
import com.talrovik.live.qisheng.R;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.talrovik.nanguai.tuiyou.ServerTestBase;
import com.talrovik.nanguai.tuiyou.TestServer;

/** Each game screen opens from the lobby's Intent and shows its room. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest extends ServerTestBase {

    /** A GET of a backend path of the stand-in with these mapStr parameters, as the app sends it; the answer's text. */
    static String call(String path, JSONObject mapStr) throws Exception {
        // app.host comes from a system property set for the test run. All parameters travel as one
        // JSON string in the mapStr query parameter, which HttpUrl encodes.
        HttpUrl url = HttpUrl.get(System.getProperty("app.host") + "/TuiYou_Web/" + path).newBuilder()
                .addQueryParameter("mapStr", mapStr.toString()).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The body is read as text before try-with-resources closes the response.
            return response.body().string();
        }
    }

    /** The lobby's doll_findMachineById answer for this machine and user, which it passes on whole. */
    static String machine(String machineId, String userCode) throws Exception {
        return call("doll_findMachineById.do", new JSONObject().put("machine_id", machineId).put("user_code", userCode));
    }

    /**
     * Returns the first attached fragment of the type, matched with isInstance so that subclasses
     * count; otherwise it fails the test.
     */
    static <F extends Fragment> F shown(FragmentManager fragments, Class<F> type) {
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Robolectric keeps the app's statics from test to test; a fresh process starts its foreground watch anew. */
    static void newProcess() throws Exception {
        Field instance = ForegroundCallbacks.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Writes null into the private static field named instance; a renamed field makes this
        // throw NoSuchFieldException.
        instance.set(null, null);
    }

    private ActivityController<? extends Activity> controller;

    /** Closes the room once its answers came (its stream's session among them, which leaving stops). */
    @After
    public void close() throws Exception {
        TestServer.settle();
        // Runs the lifecycle backwards in the same order a device would, so the screen's onPause
        // and onStop code also runs.
        controller.pause().stop().destroy();
    }

    private <A extends Activity> A open(Class<A> screen, String extra, String body) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, body);
        // setup drives create, start, postCreate, resume and visible, so the views are attached
        // and isShown can be true.
        ActivityController<A> built = Robolectric.buildActivity(screen, intent).setup();
        // Stored before any assertion, so close still tears down a screen whose checks failed.
        controller = built;
        A activity = built.get();
        // Runs main-thread work posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails here if the screen finished itself, for example over an extra it could not use.
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // isShown is true only when the view and all its ancestors are VISIBLE and attached to a
        // window.
        assertTrue(view.isShown());
    }

    @Test
    public void coinPusherRoomOpens() throws Exception {
        // Machine 1 for user 100001; "A1" and the cost "10" are the values the test server answers
        // for that machine.
        PrilaVoActivity activity = open(PrilaVoActivity.class, "GAME_ITEM_DATA", machine("1", "100001"));
        assertShown(activity, R.id.game_sv);
        assertEquals("A1", text(activity, R.id.push_coin_machine_title_tv));
        assertShown(activity, R.id.push_coin_machine_start_game_btn);
        assertEquals("10", text(activity, R.id.push_coin_machine_need_coin_tv));
    }

    @Test
    public void jumpBallRoomOpens() throws Exception {
        JumpBallActivity activity = open(JumpBallActivity.class, "GAME_ITEM_DATA", machine("5", "100001"));
        assertShown(activity, R.id.game_sv);
        assertEquals("B1", text(activity, R.id.push_coin_machine_title_tv));
        assertShown(activity, R.id.push_coin_machine_start_game_btn);
    }

    @Test
    public void openFireRoomOpens() throws Exception {
        // This screen reads its data under its own key, OpenFireGameActivity.JSON_DATA, not
        // GAME_ITEM_DATA.
        OpenFireGameActivity activity = open(OpenFireGameActivity.class, OpenFireGameActivity.JSON_DATA, machine("6", "100001"));
        assertShown(activity, R.id.base_game_video);
        assertEquals("C1", text(activity, R.id.tv_game_position));
        assertShown(activity, R.id.frt_mojie_btn_start_game);
        assertEquals("剩余南瓜：", text(activity, R.id.tv_balance_type));
    }
}
