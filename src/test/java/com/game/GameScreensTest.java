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

import com.game.activity.OpenFireGameActivity;
import com.prilaVo.JumpBallActivity;
import com.prilaVo.PrilaVoActivity;
import com.talrovik.live.qisheng.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrovik.nanguai.tuiyou.TestServer;

/** Q5-Q8, Q13, Q17: each game screen opens from the lobby's Intent and shows its room. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A doll_findMachineById answer, as the lobby passes it on whole. */
    private static String machine(String id, String type, String number) throws Exception {
        JSONObject data = new JSONObject()
                .put("machine_id", id).put("machine_type", type).put("machine_number", number)
                .put("machine_alias", "m" + id).put("machine_group_num", "1").put("machine_position", "1")
                .put("machine_live_url1", "rtmp://live.example/live/P007").put("machine_price", 10)
                .put("user_id", "1").put("user_code", "100001").put("user_cost", 500)
                .put("user_is_music", "0").put("machine_type_cost", "1").put("machine_flip", "0")
                .put("countDown", "60").put("seat", "8").put("bz", "规则");
        return new JSONObject().put("code", "200").put("info", "ok").put("data", data).toString();
    }

    private static <A extends Activity> A open(Class<A> screen, String extra, String body) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, body);
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.isShown());
    }

    @Test
    public void coinPusherRoomOpens() throws Exception {
        PrilaVoActivity activity = open(PrilaVoActivity.class, "GAME_ITEM_DATA", machine("1", "2", "A1"));
        assertShown(activity, R.id.game_sv);
        assertEquals("A1", text(activity, R.id.push_coin_machine_title_tv));
        assertShown(activity, R.id.push_coin_machine_start_game_btn);
        assertEquals("500", text(activity, R.id.push_coin_machine_balance_coin_tv));
        assertEquals("10", text(activity, R.id.push_coin_machine_need_coin_tv));
    }

    @Test
    public void jumpBallRoomOpens() throws Exception {
        JumpBallActivity activity = open(JumpBallActivity.class, "GAME_ITEM_DATA", machine("5", "1", "B1"));
        assertShown(activity, R.id.game_sv);
        assertEquals("B1", text(activity, R.id.push_coin_machine_title_tv));
        assertShown(activity, R.id.push_coin_machine_start_game_btn);
        assertEquals("500", text(activity, R.id.push_coin_machine_balance_coin_tv));
    }

    @Test
    public void openFireRoomOpens() throws Exception {
        OpenFireGameActivity activity = open(OpenFireGameActivity.class, OpenFireGameActivity.JSON_DATA, machine("6", "3", "C1"));
        assertShown(activity, R.id.base_game_video);
        assertEquals("C1", text(activity, R.id.tv_game_position));
        assertShown(activity, R.id.frt_mojie_btn_start_game);
        assertEquals("剩余南瓜：", text(activity, R.id.tv_balance_type));
    }
}
