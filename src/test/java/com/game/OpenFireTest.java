/*
 * Robolectric tests for the open-fire room on machine "6", whose group has a second seat on
 * machine "7". open() starts the room from the machine record and waits for the member count and
 * time label. startGame() then takes the seat. Presses go either through performClick or through
 * tap(), which sends a raw touch pair. refreshed() advances the looper by one refresh period and
 * settles, so server-driven labels can be read. Teardown frees both machines through the server
 * API, and a test that changes the server's idle time restores it in a finally block.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.game.activity.OpenFireGameActivity;
import com.game.fragment.OpenFireGameFragment;
import com.talrovik.OutMoneyResultDialog;
import com.talrovik.TipGameDialog;
import com.talrovik.live.qisheng.R;
import com.talrovik.nanguai.tuiyou.ServerTestBase;
import com.talrovik.nanguai.tuiyou.TestServer;
import com.talrovik.view.BackTuibiFragmentDialog;
import com.talrovik.view.LastTimeGameDialog;
import com.talrovik.view.OutMoneyConfirmFragmentDialog;

import org.json.JSONObject;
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

/** Open-fire machine (machine 6, price 10; machine 7 the other seat of its group), with its seat change. */
@RunWith(RobolectricTestRunner.class)
public class OpenFireTest extends ServerTestBase {

    /**
     * Started once for the class; its seats, ledgers and config are shared by every test.
     */
    private static StubServer server;
    private ActivityController<OpenFireGameActivity> controller;
    private OpenFireGameActivity room;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.start();
    }

    /**
     * Closes the room, lets its last order be answered (to no room), and, as its leave order would,
     * frees the machines (a closed open-fire room keeps its machine till the idle time-out).
     */
    @After
    public void leave() throws Exception {
        TestServer.settle(); // the room holds its stream's session, which leaving stops
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The second settle lets the destroyed room's last order be answered before the machines
        // are freed directly.
        TestServer.settle();
        for (String machine : new String[]{"6", "7"}) {
            // Sends state "-2" for user "1" on both seats, since a test may end seated on either
            // machine "6" or machine "7".
            GameScreensTest.call("doll_updateDollData.do", new JSONObject().put("user_id", "1").put("user_code", "100001").put("machine_id", machine).put("state", "-2"));
        }
        // Both seats must be empty before the next test opens the room.
        TestServer.waitFor(() -> server.player("6") == null && server.player("7") == null);
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenFireGameActivity.class)
                .putExtra(OpenFireGameActivity.JSON_DATA, GameScreensTest.machine("6", "100001"));
        controller = Robolectric.buildActivity(OpenFireGameActivity.class, intent).setup();
        room = controller.get();
        // Both the member count and the time label come from the server, so the room counts as
        // open only when both are filled.
        TestServer.waitFor(() -> text(R.id.view_room_count_tv_person_count).equals("1人") && !text(R.id.tv_time).isEmpty());
    }

    private void startGame() throws Exception {
        room.findViewById(R.id.frt_mojie_btn_start_game).performClick();
        // Playing has begun once the right-bottom control layout shows and the server seats user
        // "1" on machine "6".
        TestServer.waitFor(() -> room.findViewById(R.id.frt_mojie_right_bottom_layout).isShown() && "1".equals(server.player("6")));
        TestServer.settle();
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * Sends ACTION_DOWN then ACTION_UP at (1,1) with zero times, so handlers that respond to touch
     * events, not only clicks, are run.
     */
    private void tap(int id) {
        View button = room.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The room's dialogs are looked up in this fragment's child manager.
     */
    private OpenFireGameFragment game() {
        return GameScreensTest.shown(room.getSupportFragmentManager(), OpenFireGameFragment.class);
    }

    /** After a refresh of the room (every 2 s). */
    private void refreshed() throws Exception {
        // Settling after the clock moves lets the refresh's server answers reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
    }

    @Test
    public void roomShowsSeatsAnnouncementAndBalance() throws Exception {
        open();
        assertEquals("魔界C1：投币10南瓜得10机台币", text(R.id.fire_tv_announcement));
        assertEquals("C1", text(R.id.tv_game_position));
        RecyclerView seats = room.findViewById(R.id.position_recycler_view);
        // The list holds one row for each seat of the group.
        assertEquals(2, seats.getAdapter().getItemCount());
        // The expected balance is read from data.user_cost of the same machine record that opened
        // the room.
        long balance = new JSONObject(GameScreensTest.machine("6", "100001")).getJSONObject("data").getLong("user_cost");
        assertEquals(String.valueOf(balance), text(R.id.test_current_user_money));
    }

    @Test
    public void startShowsControlsAndTheServersCountdown() throws Exception {
        open();
        startGame();
        assertFalse(room.findViewById(R.id.frt_mojie_btn_start_game).isShown());
        refreshed();
        // The label reads like "57s"; stripping "s" gives 57. A bound of 50 < s <= 60 allows for
        // the time used by start and refresh.
        int seconds = Integer.parseInt(text(R.id.test_A1_time).replace("s", ""));
        assertTrue(seconds > 50 && seconds <= 60);
    }

    @Test
    public void lastSecondsOfferMoreTimeForACoin() throws Exception {
        open();
        startGame();
        refreshed(); // 60 s left: the last-time offer is armed
        // With the idle time set to 20 s, a coin buys 20 s of play, which brings the last-time
        // offer on within the next refresh.
        server.config("game_idle_seconds", "20");
        try {
            tap(R.id.frt_mojie_right_bottom_ibt_coin); // a coin buys the machine's 20 s
            TestServer.settle();
            refreshed();
            // The offer dialog is shown in the game fragment's child manager after the refresh.
            LastTimeGameDialog offer = GameScreensTest.shown(game().getChildFragmentManager(), LastTimeGameDialog.class);
            // The ledger length is taken just before accepting the offer, so get(entries) is the
            // charge made for continuing.
            int entries = server.ledger("1").size();
            offer.getDialog().findViewById(R.id.dialog_normal_ok).performClick(); // 继续
            TestServer.settle();
            assertEquals("魔界C1投币 -10", server.ledger("1").get(entries));
        } finally {
            server.config("game_idle_seconds", "60");
        }
    }

    @Test
    public void pushedCoinCostsThePriceThenAimFireAndUpgradeAreAnswered() throws Exception {
        open();
        startGame();
        refreshed();
        // The balance label is read only after a refresh, since it is filled from the server.
        long before = Long.parseLong(text(R.id.test_current_user_money));
        int entries = server.ledger("1").size();
        tap(R.id.frt_mojie_right_bottom_ibt_coin);
        TestServer.settle();
        assertEquals("魔界C1投币 -10", server.ledger("1").get(entries));
        refreshed();
        // The charge shows on screen only after the next refresh.
        assertEquals(String.valueOf(before - 10), text(R.id.test_current_user_money));

        // Aim, upgrade and fire are all sent in one batch; the room must stay open and none of
        // these may change the balance.
        tap(R.id.fire_machine_right_btn);
        tap(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon);
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon);
        TestServer.settle();
        assertFalse(room.isFinishing());
        assertEquals(String.valueOf(before - 10), text(R.id.test_current_user_money));
    }

    @Test
    public void cashingOutReturnsTheMachinesCoins() throws Exception {
        open();
        startGame();
        refreshed();
        tap(R.id.frt_mojie_right_bottom_ibt_coin);
        TestServer.settle();
        int entries = server.ledger("1").size();
        // Back while seated opens the cash-out confirmation instead of closing the room; idle()
        // lets the dialog show.
        room.findViewById(R.id.test_btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GameScreensTest.shown(game().getChildFragmentManager(), BackTuibiFragmentDialog.class).getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // Each poll settles first, because the result dialog appears only after the server answers
        // the cash-out.
        TestServer.waitFor(() -> {
            TestServer.settle();
            return game().getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OutMoneyResultDialog);
        });
        List<String> ledger = server.ledger("1");
        // The one coin inserted above comes back as +10 on the ledger.
        assertEquals("魔界C1退币 +10", ledger.get(entries));
        DialogFragment result = GameScreensTest.shown(game().getChildFragmentManager(), OutMoneyResultDialog.class);
        result.getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // The server has already freed the seat by the time the result is confirmed.
        assertNull(server.player("6"));
        refreshed();
        // With no seat held after the refresh, back closes the room without asking.
        room.findViewById(R.id.test_btn_back).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void startScreenshotIsKeptWithThePlay() throws Exception {
        open();
        startGame();
        TestServer.waitFor(() -> {
            // Polls the user's play log until its newest entry is for machine "6" and its start
            // image points at the local stub server, which shows the start screenshot was stored
            // with that play.
            JSONObject logs = new JSONObject(GameScreensTest.call("index_getUserMachineLog.do", new JSONObject().put("user_id", "1")));
            JSONObject newest = logs.getJSONObject("data").getJSONArray("list").getJSONObject(0);
            return newest.getString("machine_id").equals("6") && newest.getString("log_img_in").startsWith("http://127.0.0.1");
        });
    }

    @Test
    public void rulesAndCustomerService() throws Exception {
        open();
        room.findViewById(R.id.btn_game_rule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TipGameDialog rules = GameScreensTest.shown(game().getChildFragmentManager(), TipGameDialog.class);
        assertEquals("投币后开炮，命中得币，退币结算。", ((TextView) rules.getDialog().findViewById(R.id.tv_info)).getText().toString());
        room.findViewById(R.id.ibtn_game_kefu).performClick();
        // Customer service is opened as an ACTION_VIEW intent for a page address, not as a room
        // screen.
        Intent browser = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().endsWith("publicUtil_getInitUrl.do?init_id=106"));
    }

    @Test
    public void chatMessageCanBeReported() throws Exception {
        open();
        // The comment icon opens the chat input that the send button reads from.
        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("有人吗");
        room.findViewById(R.id.test_chat_send).performClick();
        TestServer.settle();
        // The message comes back only through the room's refresh, so the clock is advanced before
        // polling the list.
        refreshed();
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        TestServer.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0);
        // The row is built straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View line = chat.getAdapter().getView(0, null, chat);
        assertTrue(((TextView) line.findViewById(R.id.item_chat_name)).getText().toString().endsWith("：有人吗"));
        // Clicks the first laid-out row, or the built row if none is laid out, as position 0.
        chat.performItemClick(chat.getChildCount() > 0 ? chat.getChildAt(0) : line, 0, 0);
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking the popup's content sends the report, and the server's answer is shown as a
        // toast.
        report.getContentView().performClick();
        TestServer.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seatChangeMovesThePlayToTheOtherMachine() throws Exception {
        open();
        startGame();
        RecyclerView seats = room.findViewById(R.id.position_recycler_view);
        // 50 ms of looper time lets the seat list lay out its rows, since the loop below reads
        // laid-out children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View other = null;
        for (int i = 0; i < seats.getChildCount(); i++) {
            if (((TextView) seats.getChildAt(i).findViewById(R.id.tv_position)).getText().toString().equals("C2")) {
                other = seats.getChildAt(i);
            }
        }
        // If no row reads "C2", other is still null and the test fails at this click.
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Changing seat first asks to cash out; confirming moves the play to machine "7".
        GameScreensTest.shown(game().getChildFragmentManager(), OutMoneyConfirmFragmentDialog.class).getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // The seat counts as moved only when the room shows C2 and the server seats user "1" on
        // machine "7"; machine "6" must then be free.
        TestServer.waitFor(() -> text(R.id.tv_game_position).equals("C2") && "1".equals(server.player("7")));
        assertNull(server.player("6"));
    }

    @Test
    public void leavingWithoutPlayingClosesTheRoom() throws Exception {
        open();
        // With no seat taken, back closes the room straight away, with no confirmation.
        room.findViewById(R.id.test_btn_back).performClick();
        assertTrue(room.isFinishing());
    }
}
