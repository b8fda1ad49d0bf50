/*
 * Robolectric tests that drive the circles screens for a given user and check what they show
 * against the records of the test server. circlesTab opens the circles tab of a user's main
 * screen, and the other helpers build on its result. followed waits for the 关注 list's first load,
 * category switches to the second page of the tab's TabLayout, and openCircle goes from a category
 * row into the circle's own screen. indexOf and the status-view checks are what most waits poll.
 * Order matters in one place: a refresh of the followed list only takes effect once followed has
 * seen its first load end, because a refresh that lands on a running load is dropped.
 */
package com.talrovik.nanguai.tuiyou;

import static com.talrovik.nanguai.tuiyou.PostTest.follow;
import static com.talrovik.nanguai.tuiyou.PostTest.itemView;
import static com.talrovik.nanguai.tuiyou.PostTest.loaded;
import static com.talrovik.nanguai.tuiyou.PostTest.main;
import static com.talrovik.nanguai.tuiyou.PostTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.talrovik.nanguai.tuiyou.base.BaseListFragment;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeDetailsActivity;
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeFragment;
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeListFragment;
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeMainFragment;
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment;
import com.talrovik.nanguai.tuiyou.ui.publish.EditCircleActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.PublishActivity;
import com.talrovik.nanguai.tuiyou.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

/** The circles tab, circles and their feeds; searching circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends ServerTestBase {

    /** The circles tab (tab 1) of the user's main screen. */
    private static CircleTypeMainFragment circlesTab(String userId) {
        MainActivity main = main(userId);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Running the queued main-looper work lets the fragment transaction from the tab click
        // commit, so the tag lookup on the next line can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (CircleTypeMainFragment) main.getSupportFragmentManager().findFragmentByTag(CircleTypeMainFragment.Companion.getTAG());
    }

    /** The 关注 list once its first load is answered: a refresh that falls on a load still running is dropped. */
    private static CircleTypeListFragment followed(CircleTypeMainFragment tab) throws Exception {
        // The followed page wraps its own list fragment, and the waits and indexOf calls work on
        // that inner list.
        CircleTypeListFragment list = tab.getMCircleTypeFollowFragment().getMCircleTypeListFragment();
        // the status view shows its loading view from a refresh until the answer
        TestServer.waitFor(() -> list.getMAdapter() != null && !shows(list.getView().findViewById(R.id.multipleStatusView), v -> v instanceof ProgressBar));
        // The list is returned only after its adapter exists and no ProgressBar child of the
        // status view is visible, so a caller's refreshData can no longer fall on the first load.
        return list;
    }

    /**
     * Selecting tab index 1 shows the category page, which lives among the tab's child fragments
     * and not in the activity's manager; if no CircleTypeFragment is among them, an AssertionError
     * is thrown instead of returning null.
     */
    private static CircleTypeListFragment category(CircleTypeMainFragment tab) throws Exception {
        ((TabLayout) tab.getView().findViewById(R.id.mTabLayout)).getTabAt(1).select();
        // The first CircleTypeFragment in the child manager's list is used, and loaded(list) runs
        // before it is returned.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof CircleTypeFragment) {
                CircleTypeListFragment list = ((CircleTypeFragment) f).getMCircleTypeListFragment();
                loaded(list);
                return list;
            }
        }
        throw new AssertionError("no category page");
    }

    /** The index of the circle with this name in the list, or -1. */
    private static int indexOf(BaseListFragment<?, CircleTypeBean.ListBean> list, String name) {
        List<CircleTypeBean.ListBean> data = list.getMAdapter().getData();
        // Linear scan calling name.equals, so a row with a null circle name is skipped without
        // throwing; with duplicate names the first index wins, e.g. rows [美食分享, 跳跳球攻略] give 1 for
        // 跳跳球攻略.
        for (int i = 0; i < data.size(); i++) if (name.equals(data.get(i).getCircle_name())) return i;
        return -1;
    }

    @Test
    public void followedCirclesWithBanner() throws Exception {
        CircleTypeMainFragment tab = circlesTab("1");
        CircleTypeListFragment list = followed(tab);
        loaded(list);
        // User 1's seed puts 推币机交流 first in the followed list, and the carousel holds exactly one
        // entry named 圈子活动.
        assertEquals(0, indexOf(list, "推币机交流"));
        assertEquals(1, tab.getMCarouselListBean().size());
        assertEquals("圈子活动", tab.getMCarouselListBean().get(0).getCarousel_name());
    }

    @Test
    public void circlesByCategory() throws Exception {
        CircleTypeMainFragment tab = circlesTab("1");
        CircleTypeListFragment list = category(tab);
        assertTrue(indexOf(list, "跳跳球攻略") >= 0);
        RecyclerView menu = tab.getView().findViewById(R.id.mRecyclerView_menu);
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() == 3);
        // An unattached RecyclerView has no view holders until it is measured and laid out, so an
        // exact 120×800 pass is forced before the holder at position 1 is asked for.
        menu.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 120, 800);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the second menu entry reloads the category list, and the wait ends only when
        // 美食分享 is its one and only row.
        TestServer.waitFor(() -> indexOf(list, "美食分享") == 0 && list.getMAdapter().getData().size() == 1);
    }

    @Test
    public void followAndUnfollowCircle() throws Exception {
        // User 2 is used so the circle starts unfollowed; followed(tab) runs before category so
        // the followed list's first load is over before refreshData is called on it.
        CircleTypeMainFragment tab = circlesTab("2");
        CircleTypeListFragment mine = followed(tab);
        CircleTypeListFragment list = category(tab);
        TextView follow = itemView(list, indexOf(list, "跳跳球攻略")).findViewById(R.id.follow);
        follow.performClick();
        // The index is looked up again on every poll because the follow request may rebind the
        // list; a non-null follow_id marks the row as followed.
        TestServer.waitFor(() -> list.getMAdapter().getData().get(indexOf(list, "跳跳球攻略")).getFollow_id() != null);
        mine.refreshData();
        TestServer.waitFor(() -> indexOf(mine, "跳跳球攻略") >= 0);
        itemView(list, indexOf(list, "跳跳球攻略")).findViewById(R.id.follow).performClick();
        // A second tap on the same button unfollows, which the row shows by its follow_id going
        // back to null.
        TestServer.waitFor(() -> list.getMAdapter().getData().get(indexOf(list, "跳跳球攻略")).getFollow_id() == null);
        mine.refreshData();
        TestServer.waitFor(() -> indexOf(mine, "跳跳球攻略") == -1);
    }

    /** A circle as its list opens it: the row of the followed list of user 1, or the category list. */
    private static CircleTypeDetailsActivity openCircle(String userId, String name) throws Exception {
        CircleTypeMainFragment tab = circlesTab(userId);
        CircleTypeListFragment list = category(tab);
        // The tap on the category row starts the circle screen, and follow turns that start into
        // the CircleTypeDetailsActivity whose feed fragment then has loaded called on it.
        itemView(list, indexOf(list, name)).performClick();
        CircleTypeDetailsActivity circle = follow(tab.getActivity(), CircleTypeDetailsActivity.class);
        loaded(circle.getMFragment());
        return circle;
    }

    @Test
    public void circleFeedAndPostingInIt() throws Exception {
        CircleTypeDetailsActivity circle = openCircle("2", "推币机交流");
        PostListFragment feed = circle.getMFragment();
        assertEquals("推币机交流", ((TextView) feed.getView().findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(row(feed, "推币机要在边缘推，成功率更高。"));
        circle.findViewById(R.id.mBtnPublish).performClick();
        // peekNextStartedActivityForResult leaves the started intent queued for follow on the next
        // line while keeping it to hand back as the request at receiveResult; circle 推币机交流 carries
        // circle_id 1.
        Intent open = shadowOf(circle).peekNextStartedActivityForResult().intent;
        assertEquals(1, open.getIntExtra("circle_id", 0));
        PublishActivity publish = follow(circle, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.mContentEdit)).setText("圈子里的第一条推币心得分享");
        publish.findViewById(R.id.mBtnPublish).performClick();
        TestServer.waitFor(publish::isFinishing);
        // (?s) lets .* cross line breaks, and [^}]* keeps post_type "2" and the content inside one
        // JSON object, so another record's fields cannot satisfy the match.
        assertTrue(TestServer.start().records("posts").matches("(?s).*\"post_type\":\"2\",[^}]*\"post_content\":\"圈子里的第一条推币心得分享\".*")); // a circle post
        // Handing RESULT_OK back to the circle screen for the original request is what the wait on
        // the next line relies on to see the new post in the feed.
        shadowOf(circle).receiveResult(open, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> row(feed, "圈子里的第一条推币心得分享") != null);
    }

    private static View firstCell(RecyclerView grid) {
        // An exact 480×800 measure and layout give the grid its child views; without them
        // getChildAt(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(0);
    }

    @Test
    public void editOwnCircle() throws Exception {
        CircleTypeDetailsActivity circle = openCircle("1", "推币机交流");
        View header = circle.getMFragment().getView();
        // User 1's own circle shows the edit button visible.
        assertEquals(View.VISIBLE, header.findViewById(R.id.btn_edit).getVisibility());
        header.findViewById(R.id.btn_edit).performClick();
        EditCircleActivity edit = follow(circle, EditCircleActivity.class);
        EditText about = edit.findViewById(R.id.mContentEdit);
        assertEquals("推币技巧与战绩分享", about.getText().toString());
        // A single space is rejected with the 请输入圈子简介 toast, so text that is only whitespace
        // counts as empty.
        about.setText(" ");
        edit.findViewById(R.id.mBtnPublish).performClick();
        assertEquals("请输入圈子简介", ShadowToast.getTextOfLatestToast());
        about.setText("推币技巧、战绩与机台分享");
        // a new cover from the gallery in place of the current one
        TestMedia.install();
        TestMedia.picture("cover.png", Color.MAGENTA);
        RecyclerView cover = edit.findViewById(R.id.mRecyclerViewPic);
        // Deleting the current cover rebuilds the grid, so firstCell is called again and its first
        // cell is then the one that opens the picker.
        firstCell(cover).findViewById(R.id.iv_delete).performClick();
        firstCell(cover).performClick();
        TestMedia.pick(edit, 0);
        // mLastTime is set to 0 before the second publish tap, after the earlier tap that was
        // refused for the blank text.
        edit.setMLastTime(0L);
        edit.findViewById(R.id.mBtnPublish).performClick();
        // The edit succeeded once the open circle's header shows the new synopsis; the uploads
        // count then confirms circle_img names exactly one uploaded file.
        TestServer.waitFor(() -> "推币技巧、战绩与机台分享".equals(((TextView) header.findViewById(R.id.synopsis)).getText().toString()));
        assertEquals(1, FeedbackTest.uploads("circles", "circle_name", "推币机交流", "circle_img"));
    }

    private static SearchActivity search(MainActivity main, String text) throws Exception {
        main.findViewById(R.id.btn_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        // The search page first shows 暂无数据, and typing only after that state appears starts the
        // search from the settled empty page.
        TestServer.waitFor(() -> showsNoData(search.getMFragment().getView().findViewById(R.id.multipleStatusView)));
        EditText edit = search.findViewById(R.id.mContentEdit);
        edit.setText(text);
        // Sending IME_ACTION_SEARCH to the field stands in for the keyboard's search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /** Whether the list's status view says there is nothing, as the search page does until a name is searched. */
    private static boolean showsNoData(ViewGroup status) {
        // contentEquals compares the CharSequence as text, so a styled text with the same
        // characters still matches.
        return shows(status, v -> v instanceof TextView && "暂无数据".contentEquals(((TextView) v).getText()));
    }

    /** Whether a visible child of the list's status view is such a view. */
    private static boolean shows(ViewGroup status, Predicate<View> view) {
        // Only direct children of the status view are checked, not their descendants; an empty
        // status view gives false.
        for (int i = 0; i < status.getChildCount(); i++) {
            View v = status.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && view.test(v)) return true;
        }
        return false;
    }

    @Test
    public void searchCirclesByName() throws Exception {
        SearchActivity search = search(main("1"), "跳跳");
        // Searching 跳跳 gives exactly one circle, 跳跳球攻略.
        TestServer.waitFor(() -> search.getMFragment().getMAdapter().getData().size() == 1);
        assertEquals("跳跳球攻略", search.getMFragment().getMAdapter().getData().get(0).getCircle_name());
    }

    @Test
    public void emptySearchFindsNothing() throws Exception {
        SearchActivity search = search(main("1"), "跳跳");
        TestServer.waitFor(() -> search.getMFragment().getMAdapter().getData().size() == 1);
        EditText edit = search.findViewById(R.id.mContentEdit);
        edit.setText(" ");
        // After a search that found a row, a whitespace-only query through btn_search empties the
        // list at once, which is why no wait comes before the assertion.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(0, search.getMFragment().getMAdapter().getData().size());
    }
}
