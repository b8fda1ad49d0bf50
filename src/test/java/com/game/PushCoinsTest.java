/*
 * Robolectric tests for the coin-pusher room on machine "1". open() takes the user code, so most
 * tests play as "100001" while one uses a seeded user with no coins. Coin presses are sent as raw
 * touches; a held press sleeps in real time between down and up. The ledger helpers count charges
 * and add up wins after a given index, which lets balance checks allow for random wins. The server
 * is shared by the class, and teardown waits until machine "1" is free.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prilaVo.GrayService;
import com.talrovik.view.BackTuibiFragmentDialog;
import com.talrovik.view.PushCoinSettingDialog;
import com.prilaVo.PrilaVoActivity;
import com.prilaVo.fragment.PushCoinsFragment;
import com.talrovik.live.qisheng.R;
import com.talrovik.nanguai.tuiyou.ServerTestBase;
import com.talrovik.nanguai.tuiyou.TestServer;
import com.talrovik.nanguai.tuiyou.ui.activity.RechargeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Coin pusher (machine 1, price 10), and occupying with too few coins. */
@RunWith(RobolectricTestRunner.class)
public class PushCoinsTest extends ServerTestBase {

    private static StubServer server;
    private ActivityController<PrilaVoActivity> controller;
    private PrilaVoActivity room;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start();
    }

    /**
     * The activity is returned as well as stored in room.
     */
    private PrilaVoActivity open(String userCode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrilaVoActivity.class)
                .putExtra("GAME_ITEM_DATA", GameScreensTest.machine("1", userCode));
        controller = Robolectric.buildActivity(PrilaVoActivity.class, intent).setup();
        room = controller.get();
        TestServer.waitFor(() -> text(R.id.view_room_count_tv_person_count).equals("1人在房间"));
        return room;
    }

    /** Leaves the room (its OUT_ROOM frees the machine) before the next test. */
    @After
    public void leave() throws Exception {
        TestServer.settle(); // the room holds its stream's session, which leaving stops
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Waits for the room's leave order to free machine "1" before the next test.
        TestServer.waitFor(() -> server.player("1") == null);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private long balance() {
        return Long.parseLong(text(R.id.push_coin_machine_balance_coin_tv));
    }

    private void occupy() throws Exception {
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // Occupying is confirmed only when the swing controls show and the server seats user "1"
        // on machine "1".
        TestServer.waitFor(() -> room.findViewById(R.id.push_coin_machine_swing_layout).isShown() && "1".equals(server.player("1")));
        TestServer.settle();
    }

    /**
     * Counts exact matches only, so win entries and other machines' entries are never counted.
     */
    private static long count(List<String> ledger, String entry) {
        return ledger.stream().filter(entry::equals).count();
    }

    /** Taps (or holds for the given time) the coin button as a finger would. */
    private void pressCoin(long heldMillis) throws InterruptedException {
        View coin = room.findViewById(R.id.push_coin_machine_coin_btn);
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (heldMillis > 0) {
            // A real-time sleep, not looper time, separates the down and up events, so a held
            // press spans real milliseconds.
            Thread.sleep(heldMillis);
        }
        coin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Coins won since the ledger had this many entries. */
    private static long wonSince(int entries) {
        List<String> ledger = server.ledger("1");
        // Only win entries are added; e.g. "推币机A1中奖 +20" and "推币机A1中奖 +30" after the index give
        // 50, while charge entries are skipped.
        return ledger.subList(entries, ledger.size()).stream().filter(e -> e.startsWith("推币机A1中奖 +"))
                .mapToLong(e -> Long.parseLong(e.substring(e.indexOf('+') + 1))).sum();
    }

    @Test
    public void roomShowsMembersAnnouncementAndVideo() throws Exception {
        open("100001");
        assertEquals("推币机A1：每次投币10南瓜", text(R.id.push_coin_tv_announcement));
        // The room's video pull address is built from the stub server's port and the machine's
        // stream name.
        String stream = "webrtc://127.0.0.1:" + server.port() + "/live/A1";
        TestServer.waitFor(() -> server.streaming(stream));
        // Destroying the room must end its pull, which the server reports by no longer streaming.
        TestServer.settle(); // the room took the pull's answer: its session, which leaving stops
        controller.pause().stop().destroy();
        TestServer.waitFor(() -> !server.streaming(stream));
    }

    @Test
    public void occupyingTakesTheMachine() throws Exception {
        open("100001");
        occupy();
        assertFalse(room.findViewById(R.id.push_coin_machine_start_game_btn).isShown());
    }

    @Test
    public void tooFewCoinsOpensRecharge() throws Exception {
        open("100011"); // seed user 11 has no 南瓜
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        // A start with no coins is answered by opening recharge, and the seat stays free.
        TestServer.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.player("1"));
    }

    @Test
    public void pushedCoinCostsThePriceAndAutoPushRepeats() throws Exception {
        open("100001");
        occupy();
        long before = balance();
        // Swinging is free: the balance must not change.
        room.findViewById(R.id.push_coin_machine_swing_btn).performClick();
        TestServer.settle();
        assertEquals(before, balance());
        int entries = server.ledger("1").size();
        pressCoin(0);
        TestServer.settle();
        assertEquals("推币机A1投币 -10", server.ledger("1").get(entries));
        // Each press costs 10 and adds any wins since the snapshot; e.g. 500 before with a +30 win
        // reads 520.
        assertEquals(before - 10 + wonSince(entries), balance());

        // Holding the button for 1.5 s opens the auto-push settings dialog; confirming it starts
        // auto push.
        pressCoin(1500);
        shadowOf(Looper.getMainLooper()).idle();
        GameScreensTest.shown(room.getSupportFragmentManager(), PushCoinSettingDialog.class).getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // Auto-push charges are counted from here, and 3 s of looper time must produce at least
        // three more of them.
        long auto = count(server.ledger("1"), "推币机A1投币 -10");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.waitFor(() -> count(server.ledger("1"), "推币机A1投币 -10") >= auto + 3);
        // While auto push runs, a single tap cancels it, shows a toast and clears isAutoPush.
        pressCoin(0);
        assertEquals("取消自动上票", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isAutoPush);
    }

    @Test
    public void winCreditsTheBalance() throws Exception {
        open("100001");
        occupy();
        TextView win = room.findViewById(R.id.frt_push_coin_machine_game_add_coin_1);
        // The win label is cleared so that any text in it comes from a win during this loop.
        win.setText("");
        long before = 0;
        int entries = 0;
        // Presses at most 30 times until the win label fills, taking the snapshot before each
        // press so it belongs to the winning press. If no win comes, the empty label fails to
        // parse.
        for (int i = 0; i < 30 && win.getText().length() == 0; i++) {
            before = balance();
            entries = server.ledger("1").size();
            pressCoin(0);
            TestServer.settle();
        }
        long won = Long.parseLong(text(R.id.frt_push_coin_machine_game_add_coin_1));
        assertEquals(won, wonSince(entries));
        assertEquals(before - 10 + won, balance());
    }

    @Test
    public void idlePlayerIsWarnedThenTakenOff() throws Exception {
        open("100001");
        occupy();
        // 41 s of idle looper time raises the warning dialog, tagged "dialog", in the game
        // fragment's child manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        DialogFragment warning = (DialogFragment) GameScreensTest.shown(room.getSupportFragmentManager(), PushCoinsFragment.class).getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(warning.getDialog().isShowing());
        // After 6 s more the seat is freed, start shows again and the swing controls are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestServer.waitFor(() -> server.player("1") == null);
        assertTrue(room.findViewById(R.id.push_coin_machine_start_game_btn).isShown());
        assertFalse(room.findViewById(R.id.push_coin_machine_swing_layout).isShown());
    }

    @Test
    public void chatMessageComesBackInTheRoom() throws Exception {
        open("100001");
        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("大家好");
        room.findViewById(R.id.test_chat_send).performClick();
        TestServer.settle();
        // The sent message returns only through the room's refresh, so the clock is advanced
        // before polling the chat list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        android.widget.ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        TestServer.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0);
        TextView line = chat.getAdapter().getView(0, null, chat).findViewById(R.id.item_chat_name);
        assertTrue(line.getText().toString().endsWith("：大家好"));
    }

    @Test
    public void faultReportIsThanked() throws Exception {
        open("100001");
        room.findViewById(R.id.push_coin_machine_fix_btn).performClick();
        TestServer.waitFor(() -> "上报成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rechargeButtonOpensRechargeOncePerTap() throws Exception {
        open("100001");
        // Two rounds: each tap must start exactly one recharge screen, and after settling no
        // second start may be queued.
        for (int tap = 0; tap < 2; tap++) {
            room.findViewById(R.id.push_coin_machine_recharge_btn).performClick();
            TestServer.waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
            assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
            TestServer.settle();
            assertNull(shadowOf(room).peekNextStartedActivity());
        }
    }

    @Test
    public void leavingWhilePlayingAsksThenFreesTheMachine() throws Exception {
        open("100001");
        occupy();
        // Back while seated asks to cash out first, so the room must not be finishing until that
        // is confirmed.
        room.findViewById(R.id.base_title_ibt_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isFinishing());
        GameScreensTest.shown(room.getSupportFragmentManager(), BackTuibiFragmentDialog.class).getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        assertTrue(room.isFinishing());
        // Destroying the room sends its leave order, which frees the machine.
        controller.pause().stop().destroy();
        TestServer.waitFor(() -> server.player("1") == null);
    }

    @Test
    public void soundToggleMutesTheRoom() throws Exception {
        open("100001");
        // Background music starts on and is muted by one tap of the sound toggle.
        assertTrue(room.getBgMusic());
        room.findViewById(R.id.push_coin_sound).performClick();
        assertFalse(room.getBgMusic());
    }

    @Test
    public void backgroundKeepsTheGameAlive() throws Exception {
        // Resets process-level state before the room opens, so the background service is started
        // and stopped by this test's room.
        GameScreensTest.newProcess();
        open("100001");
        controller.pause().stop();
        // Going to the background starts GrayService, and coming back stops it.
        assertEquals(GrayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        controller.start().resume();
        assertEquals(GrayService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
