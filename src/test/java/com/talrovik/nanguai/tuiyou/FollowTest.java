/*
 * Drives the follow screens under Robolectric against the test server, with user 10 logged in
 * before each test. Helpers open the follow tab of MainActivity, wait for a RecyclerView's adapter
 * to hold data, tap rows by adapter position, pick popup-menu items by searching the newest
 * window, and pop the next started activity's intent. The tests check nicknames in the lists, the
 * extras each tap passes to the next screen, the follow button text before and after toggling,
 * searches by code, and a user page before and after it is rebuilt.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.FollowActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity;
import com.talrovik.nanguai.tuiyou.ui.follow.FollowListFragment;
import com.talrovik.nanguai.tuiyou.ui.friends.AddFriendsActivity;
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment;
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity;
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The follow tab and its menu; my follows and the recommended users; follow and unfollow;
 * my follows and fans; find a user by ID (and an ID that finds nobody); a user's page.
 * Seed: user 10 follows 11 and is followed by 12.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends ServerTestBase {

    @Before
    public void login() {
        // The user is set before any activity is built, so MainActivity and every screen opened
        // later load as user 10.
        AppData.Companion.setUser(new UserBean("10"), true);
    }

    /**
     * Builds MainActivity through its whole start-up, waits for the five bottom tabs, taps the
     * fourth and returns once the follow fragment is in the fragment manager.
     */
    private static MainActivity followTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The tab strip fills in after setup, so tapping earlier would ask for a child that is not
        // there yet.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The tab's fragment is added some time after the click, so the helper waits until the tag
        // "follw" finds it before any test reads its views.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("follw") != null);
        return main;
    }

    /**
     * The intent is popped, not peeked, so the next call sees the activity started after this one.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The rows a list shows, once it has some. */
    private static List<?> rows(View root, int listId) throws Exception {
        RecyclerView list = root.findViewById(listId);
        // The adapter and its first data both come after a server reply, so the wait also covers
        // an adapter that is still null; a list that stays empty keeps the wait going.
        TestServer.waitFor(() -> list.getAdapter() != null && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Whether a visible text of the view tree reads text. */
    private static boolean shows(View v, String text) {
        // Visibility is checked at each level on the way down, so text under any hidden or gone
        // ancestor inside the tree never matches.
        if (v.getVisibility() != View.VISIBLE) return false;
        // The whole text must be equal; a text that only contains the wanted words does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // The loop condition is false at once for a view that is not a group, so leaves need no
        // branch of their own.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the row at the adapter position (headers counted). */
    private static void tap(View root, int listId, int position) throws Exception {
        RecyclerView list = root.findViewById(listId);
        TestServer.waitFor(() -> {
            // Idling the main looper for 20 ms lets a layout and bind run; until then
            // findViewHolderForAdapterPosition returns null even when the data is there.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets a layout pass run
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder is looked up again after the wait, because the lambda's result is only a
        // boolean.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks an item of the popup menu the "more" button opens. */
    private static void pickMenu(MainActivity main, int itemId) throws Exception {
        main.findViewById(R.id.title_bar_btn_more).performClick();
        TestServer.waitFor(() -> true);
        // WindowManagerGlobal is a hidden platform class, so it is reached by reflection; its
        // mViews field lists the root view of each window that has been added.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        // The last window in the list is taken to be the popup the click has just opened.
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every item with a matching id gets clicked; performItemClick gets a null view with
            // position i and row id 0.
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) menu.performItemClick(null, i, 0);
        }
    }

    /**
     * Depth-first search that returns the first ListView under v, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void followTabMenuAndSearchBox() throws Exception {
        MainActivity main = followTab();
        pickMenu(main, R.id.menu_add_friends);
        // The menu's add-friends entry and the search button further down open the same screen;
        // only the "type" extra tells the two apart.
        assertEquals(AddFriendsActivity.Companion.getTYPE_ADD_FRIENDS(), next(main, AddFriendsActivity.class).getIntExtra("type", -1));
        pickMenu(main, R.id.menu_scan);
        next(main, ScanQRActivity.class);
        pickMenu(main, R.id.menu_qr_code);
        // The QR dialog is picked by type from every dialog shown so far; get() fails the test
        // when none is shown.
        QRCodeDialog qr = (QRCodeDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QRCodeDialog).findFirst().get();
        // The dialog's name field fills in after a server reply, so the test waits for it instead
        // of asserting at once.
        TestServer.waitFor(() -> "阿推".equals(qr.getTv_name().getText().toString()));
        main.getSupportFragmentManager().findFragmentByTag("follw").getView().findViewById(R.id.btn_search).performClick();
        assertEquals(AddFriendsActivity.Companion.getTYPE_FOLLOW(), next(main, AddFriendsActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void myFollowsAndRecommendedUsers() throws Exception {
        MainActivity main = followTab();
        // The follow list is a child fragment of the follow tab, so it is looked up in the tab's
        // child fragment manager and not in the activity's.
        FollowListFragment list = (FollowListFragment) main.getSupportFragmentManager().findFragmentByTag("follw")
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FollowListFragment).findFirst().get();
        // The recommend strip is the header of the follow list's adapter, so the follow rows begin
        // at adapter position 1.
        View tab = list.getView(), strip = list.getMAdapter().getHeaderLayout();
        assertEquals("小六", ((UserBean) rows(tab, R.id.mRecyclerView).get(0)).getUser_nickname());
        List<?> slots = rows(strip, R.id.mRecyclerView_recommend);
        // Exactly one follow row, because the seed user follows only one user.
        assertEquals(1, rows(tab, R.id.mRecyclerView).size());
        assertEquals(3, slots.size());
        assertEquals("推币达人", ((UserBean) slots.get(0)).getUser_nickname());
        // Position 1 passes over the header and hits the single follow row, so the user page opens
        // with user_id "11".
        tap(tab, R.id.mRecyclerView, 1);
        assertEquals("11", next(main, UserInfoActivity.class).getStringExtra("user_id"));
        // A tap on the strip's slot at position 1 opens the slot purchase screen, not a user page,
        // with type TYPE_USER and slot id 5.
        tap(strip, R.id.mRecyclerView_recommend, 1);
        Intent buy = next(main, PayRecommendPositionActivity.class);
        assertEquals(PayRecommendPositionActivity.Companion.getTYPE_USER(), buy.getIntExtra("type", -1));
        assertEquals(5, buy.getIntExtra("id", 0));
    }

    private static UserInfoActivity userPage(String userId) throws Exception {
        // Builds the user page straight from an intent and waits until the name view has text,
        // which shows the header has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("position", 1).putExtra("user_id", userId);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.waitFor(() -> !((TextView) page.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        return page;
    }

    @Test
    public void followAndUnfollowAUser() throws Exception {
        // User 12 is a fan of user 10 but not followed by 10, so the button starts on the follow
        // label.
        UserInfoActivity page = userPage("12");
        TextView follow = page.findViewById(R.id.btn_follow);
        assertEquals(page.getString(R.string.follow_action), follow.getText().toString());
        follow.performClick();
        TestServer.waitFor(() -> page.getString(R.string.unfollow).equals(follow.getText().toString()));
        // A fresh page for the same user reads the state from the server again, so its label
        // proves the follow was stored and not only redrawn.
        TextView again = userPage("12").findViewById(R.id.btn_follow);
        assertEquals(page.getString(R.string.unfollow), again.getText().toString());
        again.performClick();
        // The wait reads again, the button of the second page, whose label is the one the click
        // changes.
        TestServer.waitFor(() -> page.getString(R.string.follow_action).equals(again.getText().toString()));
        // A third page confirms that the unfollow was stored too, so the relations end as the seed
        // set them.
        assertEquals(page.getString(R.string.follow_action), ((TextView) userPage("12").findViewById(R.id.btn_follow)).getText().toString());
    }

    @Test
    public void myFollowsAndMyFans() throws Exception {
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class).setup().get();
        ViewPager pager = follows.findViewById(R.id.mViewPager);
        // Both page views are taken before switching pages; page 0 lists the users followed and
        // page 1 the fans.
        View mine = page(pager, 0), fans = page(pager, 1);
        assertEquals("小六", ((UserBean) rows(mine, R.id.mRecyclerView).get(0)).getUser_nickname());
        // Switching to page 1 without animation lets the fans list lay out, which the tap below
        // needs.
        pager.setCurrentItem(1, false);
        assertEquals("小七", ((UserBean) rows(fans, R.id.mRecyclerView).get(0)).getUser_nickname());
        // The fans list has no header, so position 0 is the first fan, user 12.
        tap(fans, R.id.mRecyclerView, 0);
        assertEquals("12", next(follows, UserInfoActivity.class).getStringExtra("user_id"));
    }

    /**
     * Returns the view of the fragment the pager's adapter gives for that index.
     */
    private static View page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static AddFriendsActivity search(String id) throws Exception {
        // The screen opens with "type" 1 and shows a first list before anything is typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class).putExtra("type", 1);
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
        // Waiting for the first load here keeps its rows apart from the search result that the
        // caller waits for next.
        rows(add.getMFragment().getView(), R.id.mRecyclerView); // the first load, before any ID is typed
        EditText box = add.findViewById(R.id.mContentEdit);
        box.setText(id);
        // The keyboard's search action is sent to the field directly, which starts the search just
        // as the key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return add;
    }

    @Test
    public void findUserById() throws Exception {
        // The typed value is a user code, the form the user page shows after "ID:", not the
        // internal user ID.
        AddFriendsActivity add = search("100011");
        List<?> found = rows(add.getMFragment().getView(), R.id.mRecyclerView);
        // rows() returns as soon as any rows exist, which may still be the first load, so size and
        // nickname are checked again until the search result is shown.
        TestServer.waitFor(() -> found.size() == 1 && "小六".equals(((UserBean) found.get(0)).getUser_nickname()));
    }

    @Test
    public void idThatFindsNobody() throws Exception {
        AddFriendsActivity add = search("999999");
        View list = add.getMFragment().getView();
        // The empty-state text must be visible, and the item count of 0 below shows that no row
        // from the first load is left.
        TestServer.waitFor(() -> shows(list, "暂无数据"));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void userPageShowsAlbumAndPosts() throws Exception {
        UserInfoActivity page = userPage("1");
        assertEquals("小南瓜", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The ID line shows the user code after its prefix, not the user_id the page was opened
        // with.
        assertEquals("ID:100001", ((TextView) page.findViewById(R.id.tv_id)).getText().toString());
        ViewPager tabs = page.findViewById(R.id.mViewPager);
        // Page 1 holds the user's posts, each of which must belong to user 1; rows() waits for
        // data, so the loop is never empty.
        for (Object post : rows(page(tabs, 1), R.id.mRecyclerView)) assertEquals("1", ((PostBean) post).getUser_id());
        // Page 0 is selected first so that it loads before its rows are read; each album entry
        // must have a cover.
        tabs.setCurrentItem(0, false);
        for (Object post : rows(page(tabs, 0), R.id.mRecyclerView)) assertTrue(!((PostBean) post).getPost_cover().isEmpty());
    }

    /** Rebuilt by the system (a rotation), the user page still shows that user's header and posts. */
    @Test
    public void userPageKeepsItsUserWhenRecreated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("position", 1).putExtra("user_id", "1");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        TestServer.waitFor(() -> !((TextView) controller.get().findViewById(R.id.tv_name)).getText().toString().isEmpty());
        // The first instance is settled before recreate, so the checks after it read what the
        // rebuilt page loads.
        TestServer.settle();
        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // would.
        UserInfoActivity page = controller.recreate().get();
        TestServer.waitFor(() -> "小南瓜".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()));
        // Fragments restored by the system come back in this manager, so each PostListFragment
        // among them is checked; fragments of other types are passed over.
        for (Fragment shown : page.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PostListFragment) {
                for (Object post : rows(shown.requireView(), R.id.mRecyclerView)) assertEquals("1", ((PostBean) post).getUser_id());
            }
        }
    }
}
