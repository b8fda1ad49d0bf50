/*
 * Drives the task centre, the ranking and the group-buy tasks through Main's games tab. It also
 * holds the static helpers that the other screen tests import: fromTab opens a screen from a tab
 * entry, waitText and row find text in a laid-out view tree and climb to its list row, and pause
 * and idle release the repeat-tap guard and move the main looper on. The helpers find their views
 * again on every poll because lists rebind their rows, so a row found once may later show stale
 * text. Tests that reopen a screen check that the server kept the change.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.task.RankingActivity;
import com.talrovik.nanguai.tuiyou.ui.task.TaskCentreActivity;
import com.talrovik.nanguai.tuiyou.ui.task.TaskCollageFragment;
import com.talrovik.nanguai.tuiyou.ui.task.TaskListFragment;
import com.talrovik.nanguai.tuiyou.ui.task.TaskRechargeFragment;
import com.talrovik.nanguai.tuiyou.ui.task.TaskRunFragment;
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The task centre (streak and reward, sign-in, today's / 南瓜 / group-buy tasks and their
 * claims, the running time package); ranking; helping another user. The screens are opened
 * from the games tab (签到, 排行榜) as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends ServerTestBase {

    /** A tap after a user's pause: forget the last tap time of the repeat-tap guard (500 ms). */
    static void pause() throws Exception {
        // Passes the guard's class to ShareTest.tapsAnew; callers use this before any tap that may
        // follow another one within the guard's window.
        ShareTest.tapsAnew(RepeatClickUtil.class);
    }

    /** Main as the user, the tab (2 games, 4 mine), tap the entry; the screen it starts, built from its intent. */
    static <T extends Activity> T fromTab(String userId, int tab, int entry, Class<T> screen) throws Exception {
        // The user is saved before Main is built, so Main starts logged in as that user.
        AppData.Companion.setUser(new UserBean(userId), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Main fills its tab bar after setup; clicking before all five tabs exist would miss the
        // tab.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        // Lets the tab switch and its page appear before the entry view is looked up.
        idle();
        pause();
        main.findViewById(entry).performClick();
        // The entry starts its screen synchronously, so the intent is read without waiting; if
        // nothing started, the next line fails.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Runs the main looper and moves its clock on (repeat-tap guards, frames). */
    static void idle() {
        // Each call moves the clock one second; callers inside waitFor loops call it on every
        // poll, so delayed posts end up running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static TextView find(View v, String text) {
        // Depth-first, in child order: returns the first TextView whose text contains the given
        // text, e.g. 南瓜 would also match 南瓜抱枕; null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        // find neither waits nor lays out, so rows the list has not bound are not searched.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits for a text to show under the view, and returns the view holding it. */
    static TextView waitText(View root, String text) throws Exception {
        // A one-element array carries the hit out of the lambda, which can only capture
        // effectively final locals.
        TextView[] found = new TextView[1];
        TestServer.waitFor(() -> {
            // Runs posted work first, so replies and list updates are shown before the tree is
            // searched.
            idle();
            // lay the view out (a pager's page may have no size yet) so its lists make their rows
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            // The hit is stored as it is tested, so the caller gets the view found on the last
            // poll.
            return (found[0] = find(root, text)) != null;
        });
        return found[0];
    }

    /** Waits for the ranking row of the user to show 已助力 (the list redraws every row). */
    static void waitHelped(View list, String name) throws Exception {
        // The row is found again on every poll because the redraw replaces the views that were
        // bound.
        TestServer.waitFor(() -> "已助力".equals(((TextView) row(list, name).findViewById(R.id.tv_help)).getText().toString()));
    }

    /** The list row (a child of the list) holding the text. */
    static View row(View list, String text) throws Exception {
        // Climbs from the TextView to the list's direct child, so the text must lie inside a
        // RecyclerView.
        View v = waitText(list, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The 领取 button on the task row whose title holds the text. */
    static TextView receive(View page, String title) throws Exception {
        // Looks up the claim button inside the row that holds the title.
        return row(page, title).findViewById(R.id.tvReceive);
    }

    /** Waits for the task's row to show 已领取 (the list redraws its rows). */
    static void waitClaimed(View page, String title) throws Exception {
        // receive runs on every poll so the check reads the row's current binding.
        TestServer.waitFor(() -> "已领取".equals(receive(page, title).getText().toString()));
    }

    private static TaskCentreActivity taskCentre(String userId) throws Exception {
        // The sign-in entry on the games tab, index 2, opens the task centre.
        return fromTab(userId, 2, R.id.ll_sign_in, TaskCentreActivity.class);
    }

    private static View page(TaskCentreActivity centre, int tab, Class<? extends Fragment> type) {
        ((ViewPager) centre.findViewById(R.id.mViewPager)).setCurrentItem(tab);
        // Lets the pager attach the page's fragment before the fragment manager is searched.
        idle();
        // The pager may keep neighbouring pages attached, so the fragment is chosen by type rather
        // than by position.
        for (Fragment f : ((FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // Thrown when no fragment of the type is attached.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void headerShowsStreakAndSignInCountsOnceADay() throws Exception {
        // User 2 starts with no streak; one sign-in raises it to 1 and disables the button.
        TaskCentreActivity centre = taskCentre("2");
        View header = centre.findViewById(R.id.mLayoutUser);
        TextView checkIn = centre.findViewById(R.id.btn_check_in);
        // Until the day's task data arrives the button is disabled, so the texts below are read
        // only after it has been filled in.
        TestServer.waitFor(checkIn::isEnabled); // disabled until the day's task data came
        assertEquals("已连续签到 0 天", ((TextView) centre.findViewById(R.id.tv_check_time)).getText().toString());
        assertEquals("+5", ((TextView) centre.findViewById(R.id.tv_add_integral)).getText().toString());
        assertEquals("点击签到", checkIn.getText().toString());
        checkIn.performClick();
        waitText(header, "已连续签到 1 天");
        assertEquals("已签到", checkIn.getText().toString());
        assertFalse(checkIn.isEnabled());
        // the next opening finds today's sign-in already counted
        TaskCentreActivity again = taskCentre("2");
        // A new task centre loads the streak from the server and shows today's sign-in as done.
        waitText(again.findViewById(R.id.mLayoutUser), "已连续签到 1 天");
        assertEquals("已签到", ((TextView) again.findViewById(R.id.btn_check_in)).getText().toString());
    }

    @Test
    public void todaysTaskIsClaimedOnce() throws Exception {
        // a help on the ranking today completes the 排行榜助力 task of user 2
        RankingActivity ranking = fromTab("2", 2, R.id.ll_ranking, RankingActivity.class);
        // Helping a ranked user today completes user 2's 排行榜助力 task.
        View list = ranking.findViewById(R.id.mRecyclerView);
        TextView help = row(list, "跳跳球").findViewById(R.id.tv_help);
        // When the help was already given the button is disabled; waitHelped then passes at once.
        if (help.isEnabled()) help.performClick();
        waitHelped(list, "跳跳球");

        // Page 0 holds today's tasks.
        View today = page(taskCentre("2"), 0, TaskListFragment.class);
        TextView claim = receive(today, "排行榜助力");
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // The claim turns the button to 已领取 and disables it.
        waitClaimed(today, "排行榜助力");
        assertFalse(receive(today, "排行榜助力").isEnabled());
        // A new task centre shows the claim kept by the server.
        View reopened = page(taskCentre("2"), 0, TaskListFragment.class);
        assertEquals("已领取", receive(reopened, "排行榜助力").getText().toString());
    }

    @Test
    public void pumpkinTaskIsClaimed() throws Exception {
        // Page 2 holds the 南瓜 tasks.
        View tasks = page(taskCentre("2"), 2, TaskRechargeFragment.class);
        // Waiting for the 500 task means the list has loaded; the 100 task shows progress 100/100
        // and can be claimed.
        waitText(tasks, "累计消耗500南瓜（");
        TextView claim = receive(tasks, "累计消耗100南瓜（100/100）");
        claim.performClick();
        // The shorter text leaves out the progress in brackets, so it matches the row whatever
        // progress follows.
        waitClaimed(tasks, "累计消耗100南瓜");
        View reopened = page(taskCentre("2"), 2, TaskRechargeFragment.class);
        assertEquals("已领取", receive(reopened, "累计消耗100南瓜").getText().toString());
    }

    @Test
    public void unpaidGroupBuyEarnsNoTask() throws Exception {
        // user 10 opens a group for himself and picks WeChat Pay: the order stays unpaid
        Dialog pay = GroupBuyTest.openGroupFor(GroupBuyTest.groupBuy("10"), "100010", "阿推");
        // User 10 opens a group for himself through GroupBuyTest and picks a payment method whose
        // order stays unpaid.
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // An order row for user 10 on the server shows the order was placed; the test then checks
        // it earns no task.
        TestServer.waitFor(() -> TestServer.start().records("orders").contains("\"user_id\":\"10\""));
        // Page 3 holds the group-buy tasks; both still show 0 progress.
        View tasks = page(taskCentre("10"), 3, TaskCollageFragment.class);
        assertEquals("未完成", receive(tasks, "参加5次拼团（0/5）").getText().toString());
        TextView one = receive(tasks, "参加1次拼团（0/1）");
        assertEquals("未完成", one.getText().toString());
        // Tapping an unfinished task must not pay out: after idle, user 10's ledger has no 拼团奖励
        // entry.
        one.performClick();
        idle();
        assertFalse(TestServer.start().ledger("10").stream().anyMatch(l -> l.startsWith("拼团奖励")));
    }

    @Test
    public void runningTimePackageEndsNow() throws Exception {
        // User 3 has a running time package on page 1.
        TaskCentreActivity centre = taskCentre("3");
        View running = page(centre, 1, TaskRunFragment.class);
        // The empty view hides once the package has loaded, and its remaining time is shown in
        // days.
        TestServer.waitFor(() -> {
            idle();
            return running.findViewById(R.id.tv_empty).getVisibility() != View.VISIBLE;
        });
        assertTrue(((TextView) running.findViewById(R.id.tv_time)).getText().toString().contains("天"));
        // Ending the package first asks for confirmation in an AlertDialog.
        running.findViewById(R.id.btn_receive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once ended, the empty view shows again and a toast confirms it.
        TestServer.waitFor(() -> {
            idle();
            return running.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
        });
        assertEquals("包时已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rankingShowsMyPlaceAndHelpIsGivenOnce() throws Exception {
        // User 1's own place shows as 我的排名：N.
        RankingActivity ranking = fromTab("1", 2, R.id.ll_ranking, RankingActivity.class);
        TextView rank = ranking.findViewById(R.id.tv_ranking);
        TestServer.waitFor(() -> rank.getText().toString().matches("我的排名：\\d+"));
        View list = ranking.findViewById(R.id.mRecyclerView);
        TextView help = row(list, "推币达人").findViewById(R.id.tv_help);
        assertEquals("助力", help.getText().toString());
        // Helping a ranked user turns the button to 已助力 and disables it.
        help.performClick();
        waitHelped(list, "推币达人");
        assertFalse(row(list, "推币达人").findViewById(R.id.tv_help).isEnabled());
        // Reopening the ranking shows the server kept the help.
        RankingActivity again = fromTab("1", 2, R.id.ll_ranking, RankingActivity.class);
        assertEquals("已助力", ((TextView) row(again.findViewById(R.id.mRecyclerView), "推币达人").findViewById(R.id.tv_help)).getText().toString());
    }
}
