/*
 * Robolectric tests that drive the jump-ball room activity against a stub server started once for
 * the class. Each test opens the room for machine "5" as user code "100001" and waits until the
 * member count shows one person. Most tests then occupy the machine before pressing its buttons.
 * Assertions compare what the room shows with the server's seat record and the user's ledger.
 * Because the server and its state outlive each test, the @After step must free machine "5" before
 * the next test runs.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prilaVo.JumpBallActivity;
import com.prilaVo.fragment.JumpBallFragment;
import com.talrovik.live.qisheng.R;
import com.talrovik.nanguai.tuiyou.ServerTestBase;
import com.talrovik.nanguai.tuiyou.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Jump ball (machine 5, price 5). */
@RunWith(RobolectricTestRunner.class)
public class JumpBallTest extends ServerTestBase {

    /**
     * Shared by every test in the class, so ledgers and seats carry over between tests; leave() is
     * what resets the seat.
     */
    private static StubServer server;
    /**
     * Stays null until open() runs, which leave() relies on for tests that never open the room.
     */
    private ActivityController<JumpBallActivity> controller;
    private JumpBallActivity room;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void leave() throws Exception {
        TestServer.settle(); // the room holds its stream's session, which leaving stops
        // Skips teardown when no room was opened or it is already destroyed, so a finished room is
        // not driven through its lifecycle again.
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Destroying the room only starts its leave order; polling until the server shows no
        // player on machine "5" keeps the next test from finding it taken.
        TestServer.waitFor(() -> server.player("5") == null);
    }

    /**
     * Builds the room from the machine record for "5" and user "100001"; setup() runs create,
     * start and resume.
     */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpBallActivity.class)
                .putExtra("GAME_ITEM_DATA", GameScreensTest.machine("5", "100001"));
        controller = Robolectric.buildActivity(JumpBallActivity.class, intent).setup();
        room = controller.get();
        // The member count arrives from the server after startup, so it is polled rather than read
        // once.
        TestServer.waitFor(() -> text(R.id.view_room_count_tv_person_count).equals("1人在房间"));
    }

    /**
     * Start is accepted only when the coin button shows and the server seats user "1" on machine
     * "5"; the settle lets follow-up answers land before a test reads the balance.
     */
    private void occupy() throws Exception {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        TestServer.waitFor(() -> room.findViewById(R.id.push_coin_machine_coin_btn).isShown() && "1".equals(server.player("5")));
        TestServer.settle();
    }

    /**
     * Assumes the view with this id is a TextView; any other view type fails the cast.
     */
    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * Throws NumberFormatException if the balance label is empty or not a whole number.
     */
    private long balance() {
        return Long.parseLong(text(R.id.push_coin_machine_balance_coin_tv));
    }

    @Test
    public void roomShowsAnnouncementAndServiceTime() throws Exception {
        open();
        assertEquals("跳跳球B1：每球5南瓜", text(R.id.push_coin_tv_announcement));
        // The service time comes from the server, so only its presence is checked.
        assertFalse(text(R.id.tv_service_time).isEmpty());
    }

    @Test
    public void launchedBallCostsThePrice() throws Exception {
        open();
        occupy();
        // Balance and ledger length are taken before the launch, so ledger.get(entries) is the
        // first entry the launch adds.
        long before = balance();
        int entries = server.ledger("1").size();
        room.findViewById(R.id.push_coin_machine_coin_btn).performClick();
        // The button is disabled as soon as the ball is launched, before any server answer.
        assertFalse(room.findViewById(R.id.push_coin_machine_coin_btn).isEnabled());
        TestServer.settle();
        List<String> ledger = server.ledger("1");
        assertEquals("跳跳球B1投币 -5", ledger.get(entries));
        // A win adds a second entry; e.g. "跳跳球B1中奖 +20" gives won = 20, so a balance of 100 must
        // read 100 - 5 + 20 = 115. With no second entry, won is 0.
        long won = ledger.size() > entries + 1 ? Long.parseLong(ledger.get(entries + 1).replace("跳跳球B1中奖 +", "")) : 0;
        assertEquals(before - 5 + won, balance());
        // Advancing the main-looper clock by 3 s runs the pending step that re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(room.findViewById(R.id.push_coin_machine_coin_btn).isEnabled());
    }

    @Test
    public void ticketsShowLoadingUntilAnswered() throws Exception {
        open();
        occupy();
        room.findViewById(R.id.push_coin_machine_get_coin_btn).performClick();
        // The ticket request's loading dialog is the most recent dialog shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("出票中,请勿离开...\n如没成功，再试一次！", ((TextView) loading.findViewById(R.id.tv_loadingmsg)).getText().toString());
        // Once the server's answer is applied, the loading dialog closes and launching is possible
        // again.
        TestServer.settle();
        assertFalse(loading.isShowing());
        assertTrue(room.findViewById(R.id.push_coin_machine_coin_btn).isEnabled());
    }

    @Test
    public void idlePlayerIsWarnedThenTakenOff() throws Exception {
        open();
        occupy();
        // 41 s of looper time with no input brings up the countdown dialog, which lives in the
        // game fragment's child manager under the tag "countdownDialog".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        DialogFragment warning = (DialogFragment) GameScreensTest.shown(room.getSupportFragmentManager(), JumpBallFragment.class)
                .getChildFragmentManager().findFragmentByTag("countdownDialog");
        assertTrue(warning.getDialog().isShowing());
        // 6 s more lets the countdown run out; the server then drops the player and the coin
        // button is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestServer.waitFor(() -> server.player("5") == null);
        assertFalse(room.findViewById(R.id.push_coin_machine_coin_btn).isShown());
    }
}
