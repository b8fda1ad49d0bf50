/*
 * Drives the games tab of MainActivity under Robolectric against the test server, as user 1 with
 * user code 100001. Before each test it opens the tab, takes the fragment tagged "news" and waits
 * for three group pages. Helpers find a machine row by name on any page the pager has attached,
 * read texts, tap after a pause long enough for the app's repeat-click filter, and take the next
 * started activity once one exists. The tests cover group and explanation texts, the banner,
 * prices and states, a group reloaded empty, collecting and uncollecting, the JSON given to game
 * screens, a machine under maintenance, and the shortcut buttons.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.game.activity.OpenFireGameActivity;
import com.prilaVo.PrilaVoActivity;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.GameMsgEvent;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.CollectionGameActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.pdd.PddActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.UploadMachineScreenshotActivity;
import com.talrovik.nanguai.tuiyou.ui.task.RankingActivity;
import com.talrovik.nanguai.tuiyou.ui.task.TaskCentreActivity;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The games tab, its groups and machine lists, collecting machines, entering a machine, the shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class GameLobbyTest extends ServerTestBase {

    /**
     * Both fields are set again before each test, so no test reuses another's screen.
     */
    private MainActivity main;
    private View lobby;

    /** The logged-in user 1 opens the games tab and its groups arrive. */
    @Before
    public void openGamesTab() throws Exception {
        UserBean user = new UserBean("1");
        // The user code is set because tappedMachineOpensItsGame expects it inside the data the
        // game screen is given.
        user.setUser_code("100001");
        AppData.Companion.setUser(user, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // Idling the main looper lets the tab's fragment be added, so the tag lookup right after
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment games = main.getSupportFragmentManager().findFragmentByTag("news");
        assertNotNull(games);
        lobby = games.requireView();
        ViewPager pages = lobby.findViewById(R.id.vp_data);
        // The pager's adapter arrives with the server's groups, so the wait covers both a null
        // adapter and a count that is not yet 3.
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
    }

    /** The row of the machine with this name in the shown group's list, once it is there. */
    private View machine(String name) throws Exception {
        ViewPager pages = lobby.findViewById(R.id.vp_data);
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        View[] row = new View[1];
        TestServer.waitFor(() -> {
            // Every page view the pager has attached is searched in child order, and the search
            // stops at the first match.
            for (int i = 0; i < pages.getChildCount() && row[0] == null; i++) {
                row[0] = row(pages.getChildAt(i).findViewById(R.id.mRecyclerView), name);
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static View row(RecyclerView list, String name) {
        // Idling 50 ms lets the list bind and lay out; as row() runs inside waitFor, each retry
        // idles again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // list is null for a page whose view has no mRecyclerView, and only laid-out children are
        // searched, so a row that is not on screen is not found.
        for (int j = 0; list != null && j < list.getChildCount(); j++) {
            if (name.equals(text(list.getChildAt(j), R.id.item_name))) {
                return list.getChildAt(j);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps as a user would: RepeatClickUtil drops a tap within 0.5 s of the last one. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping before the click, not after it, covers a tap that any caller made just before.
        Thread.sleep(600);
        view.performClick();
    }

    private Intent started() throws Exception {
        // peek leaves the intent in place, so the get on the next line can pop it; the wait is
        // there for screens that start only after a server reply.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void groupsBannerAndExplanationShow() {
        // The first child of the tab layout is the row of group titles, in group order.
        ViewGroup groups = (ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals("推币机", ((TextView) groups.getChildAt(0)).getText().toString());
        assertEquals("投币推动硬币，硬币掉落即为中奖。", ((TextView) lobby.findViewById(R.id.tv_entertainment_explain)).getText().toString());
        // getRealCount counts the banner's data items.
        assertEquals(2, ((Banner<?, ?>) lobby.findViewById(R.id.banner_video_game)).getRealCount());
        // Tapping the third group swaps the explanation text for that group's.
        groups.getChildAt(2).performClick();
        assertEquals("魔界", ((TextView) groups.getChildAt(2)).getText().toString());
        assertEquals("投币后开炮捕鱼，退币结算。", ((TextView) lobby.findViewById(R.id.tv_entertainment_explain)).getText().toString());
    }

    @Test
    public void machineListShowsPriceAndState() throws Exception {
        View pusher = machine("推币机A1");
        // The price label keeps a space before the number and names the unit of that machine's
        // group.
        assertEquals(" 10 南瓜/次", text(pusher, R.id.item_tv_price));
        assertEquals("空闲中", text(pusher, R.id.item_status_txt));
        assertEquals("维护中", text(machine("推币机A3"), R.id.item_status_txt));
        assertEquals(" 1 推点/次", text(machine("推点机D1"), R.id.item_tv_price));
    }

    /** A group whose reload comes back empty shows no machines, and none of its old rows stays to be tapped. */
    @Test
    public void groupReloadedEmptyShowsNoMachines() throws Exception {
        machine("推币机A1");
        EventBus.getDefault().post(new GameMsgEvent(0, "9", "2")); // the first page now stands for a group with no machines
        // The refresh button reloads the pages after the event above.
        lobby.findViewById(R.id.btn_new_data).performClick();
        ViewPager pages = lobby.findViewById(R.id.vp_data);
        RecyclerView list = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(0).requireView().findViewById(R.id.mRecyclerView);
        // Rows left over from the first load would keep the count above zero, so waiting for 0
        // shows they are gone.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void collectedMachineIsInMyCollection() throws Exception {
        TextView collect = machine("推币机A2").findViewById(R.id.btn_follow);
        tap(collect);
        // The row is found again on each check, because the reload after the tap can bind the row
        // to another view.
        TestServer.waitFor(() -> ((TextView) machine("推币机A2").findViewById(R.id.btn_follow)).getText().toString().equals("已收藏"));

        tap(lobby.findViewById(R.id.ll_collection));
        Intent mine = started();
        assertEquals(CollectionGameActivity.class.getName(), mine.getComponent().getClassName());
        // The collection screen is built from the very intent the lobby started.
        Activity collection = Robolectric.buildActivity(CollectionGameActivity.class, mine).setup().get();
        RecyclerView list = collection.findViewById(R.id.mRecyclerView);
        // row() works on any RecyclerView, so it also searches the list of the collection screen.
        TestServer.waitFor(() -> row(list, "推币机A2") != null);

        // The second tap undoes the collection, and the label returns to its first text.
        tap(machine("推币机A2").findViewById(R.id.btn_follow));
        TestServer.waitFor(() -> ((TextView) machine("推币机A2").findViewById(R.id.btn_follow)).getText().toString().equals("收藏"));
    }

    @Test
    public void tappedMachineOpensItsGame() throws Exception {
        tap(machine("推币机A1"));
        Intent room = started();
        assertEquals(PrilaVoActivity.class.getName(), room.getComponent().getClassName());
        // The entry extra is a JSON string whose "data" object carries the machine ID and the user
        // code.
        JSONObject body = new JSONObject(room.getStringExtra("GAME_ITEM_DATA"));
        assertEquals("1", body.getJSONObject("data").getString("machine_id"));
        assertEquals("100001", body.getJSONObject("data").getString("user_code"));

        ((ViewGroup) ((ViewGroup) lobby.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // A machine of the third group opens another game screen, which gets its JSON under the
        // key "json_data".
        tap(machine("魔界C1"));
        Intent openFire = started();
        assertEquals(OpenFireGameActivity.class.getName(), openFire.getComponent().getClassName());
        assertEquals("6", new JSONObject(openFire.getStringExtra("json_data")).getJSONObject("data").getString("machine_id"));
    }

    @Test
    public void machineUnderMaintenanceIsNotEntered() throws Exception {
        tap(machine("推币机A3"));
        TestServer.waitFor(() -> "机器维护中，请选择其他机器".equals(ShadowToast.getTextOfLatestToast()));
        // A machine under maintenance shows the toast and starts nothing, so the queue of started
        // activities stays empty.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        // Each started() pops its intent, so the next shortcut's check sees only the screen that
        // shortcut opened.
        tap(lobby.findViewById(R.id.ll_collage));
        assertEquals(PddActivity.class.getName(), started().getComponent().getClassName());
        tap(lobby.findViewById(R.id.ll_ranking));
        assertEquals(RankingActivity.class.getName(), started().getComponent().getClassName());
        tap(lobby.findViewById(R.id.ll_sign_in));
        assertEquals(TaskCentreActivity.class.getName(), started().getComponent().getClassName());
        tap(lobby.findViewById(R.id.ll_up_img));
        assertEquals(UploadMachineScreenshotActivity.class.getName(), started().getComponent().getClassName());
    }
}
