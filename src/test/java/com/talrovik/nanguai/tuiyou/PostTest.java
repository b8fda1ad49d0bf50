/*
 * Exercises the home tab's post feed and the screens reached from it under Robolectric against the
 * test server. main builds MainActivity for a user, and feed and loaded wait for the feed to hold
 * data. row and itemView then find a post's view by its text, and follow turns the start Intent a
 * tap recorded into the next activity. Server-side effects such as likes, collections, hides and
 * deletions are checked by loading a list or screen again and reading it. publish walks the
 * publish flow through the optional agreement screen and the picture selector, and hands results
 * between activities by hand, since Robolectric builds each one on its own.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.base.BaseListFragment;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.picture.AgreementActivity;
import com.talrovik.nanguai.tuiyou.picture.PictureSelectorActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.AnnounceDetailActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.AnnounceListActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.LikeActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity;
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostCommentDetailActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostHomeFragment;
import com.talrovik.nanguai.tuiyou.ui.post.PostListActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment;
import com.talrovik.nanguai.tuiyou.ui.publish.PublishActivity;
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity;
import com.talrovik.nanguai.tuiyou.utils.SPUtils;

import cc.shinichi.library.view.ImagePreviewActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostReplyListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/** The home tab, its feed and the posts' jobs. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends ServerTestBase {

    /**
     * Builds Main through create, start and resume for the user, who is set first so the feed
     * loads for them.
     */
    static MainActivity main(String userId) {
        AppData.Companion.setUser(new UserBean(userId), true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PostListFragment feed(MainActivity main) throws Exception {
        // The home fragment is found by its tag, "circleHome", and holds the feed list fragment.
        PostListFragment feed = ((PostHomeFragment) main.getSupportFragmentManager().findFragmentByTag("circleHome")).getMFragment();
        loaded(feed);
        return feed;
    }

    static void loaded(BaseListFragment<?, ?> list) throws Exception {
        // Checks the adapter for null before its data, so the wait does not throw before the list
        // is set up.
        TestServer.waitFor(() -> list.getMAdapter() != null && list.getMAdapter().getData().size() > 0);
    }

    /** The row of the post with this text, laid out on the screen; null when the list has none. */
    static View row(BaseListFragment<?, PostBean> list, String content) {
        // Matches on the post's text; the first match wins.
        List<PostBean> data = list.getMAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (content.equals(data.get(i).getPost_content())) return itemView(list, i);
        }
        return null;
    }

    /** The view of the list's item at this index, scrolled to and laid out. */
    static View itemView(BaseListFragment<?, ?> list, int index) {
        // Adapter positions count the list's header views before the data, so data index 2 with
        // one header is adapter position 3.
        int position = index + list.getMAdapter().getHeaderLayoutCount();
        RecyclerView view = list.getView().findViewById(R.id.mRecyclerView);
        // Scrolling first and then measuring and laying out at an exact 480 by 800 makes the
        // holder at the position bound. findViewHolderForAdapterPosition returns null, and this
        // line throws, if the row is still not laid out.
        view.scrollToPosition(position);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends Activity> T follow(Activity from, Class<T> to) {
        // getNextStartedActivity takes the recorded Intent off the queue, so each started screen
        // can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        // The next activity is built with the recorded Intent, so it gets the extras the tap put
        // in.
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /** Picks an item of the pop-up menu last shown over the activity. */
    private static void pickMenu(Activity activity, int index) {
        // Each window shown over the activity is a view held by the window manager, and the pop-up
        // menu is the last one added.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        // The item is clicked by position, with no view and the index as its id.
        menu.performItemClick(null, index, index);
    }

    private static ListView listIn(View v) {
        // Depth-first search that stops at the first ListView and does not look inside one.
        for (int i = 0; v instanceof ViewGroup && !(v instanceof ListView) && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        // Returns null when the view is neither a ListView nor a group holding one.
        return v instanceof ListView ? (ListView) v : null;
    }

    @Test
    public void homeFeedWithCircleGrid() throws Exception {
        MainActivity main = main("1");
        PostListFragment feed = feed(main);
        assertNotNull(row(feed, "推币机要在边缘推，成功率更高。"));
        RecyclerView grid = feed.getMCircleListHeaderViewHolder().getView(R.id.rlv_list);
        // Three recommend slots; for user 1, slot 0 is held and slot 1 is free.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 200);
        TextView mySlot = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow);
        assertEquals("已占位", mySlot.getText().toString());
        View freeSlot = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("占位", ((TextView) freeSlot.findViewById(R.id.follow)).getText().toString());
        // Tapping a free slot starts the slot-buying screen.
        freeSlot.performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayRecommendPositionActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void postDetailShowsTextAndComments() throws Exception {
        MainActivity main = main("1");
        row(feed(main), "今天推币机爆了一波，开心！").performClick();
        PostDynamicDetailActivity detail = follow(main, PostDynamicDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        // Waits for more than one item, so the post's comments have come besides its first item.
        TestServer.waitFor(() -> comments.getAdapter().getItemCount() > 1);
        assertEquals("小南瓜", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void commentOnPost() throws Exception {
        MainActivity main = main("1");
        row(feed(main), "推币机要在边缘推，成功率更高。").performClick();
        // The detail is built from the recorded Intent, and the wait in detailLoaded covers its
        // data coming.
        PostDynamicDetailActivity detail = detailLoaded(shadowOf(main).getNextStartedActivity());
        TextView count = detail.findViewById(R.id.btn_comment);
        // The expected count after commenting, e.g. "3" becomes "4".
        String after = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        EditText edit = detail.findViewById(R.id.mCommentEdit);
        edit.setText("边缘推确实好用");
        // The send action of the keyboard submits the comment as a user would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestServer.waitFor(() -> after.equals(count.getText().toString()));
    }

    @Test
    public void homeTabAnnouncements() throws Exception {
        MainActivity main = main("1");
        feed(main);
        ViewFlipper flipper = main.findViewById(R.id.mFlipper);
        // The flipper's first child is the newest announcement.
        assertEquals("社区公约更新", ((TextView) flipper.getChildAt(0)).getText().toString());
        flipper.getChildAt(0).performClick();
        AnnounceDetailActivity detail = follow(main, AnnounceDetailActivity.class);
        assertEquals("请文明发言，共建良好社区。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // btn_see_more opens the full announcement list, which holds two here.
        main.findViewById(R.id.btn_see_more).performClick();
        AnnounceListActivity list = follow(main, AnnounceListActivity.class);
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void commentThreadAndReply() throws Exception {
        MainActivity main = main("1");
        row(feed(main), "今天推币机爆了一波，开心！").performClick();
        PostDynamicDetailActivity detail = follow(main, PostDynamicDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.mRecyclerView);
        TestServer.waitFor(() -> comments.getAdapter().getItemCount() > 1);
        comments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 480, 800);
        // Item 1 is opened; the wait above for more than one item makes sure it exists.
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        PostCommentDetailActivity thread = follow(detail, PostCommentDetailActivity.class);
        // The thread screen's only fragment is its reply list.
        PostReplyListFragment replies = (PostReplyListFragment) thread.getSupportFragmentManager().getFragments().get(0);
        loaded(replies);
        int before = replies.getMAdapter().getData().size();
        assertEquals("谢谢！", replies.getMAdapter().getData().get(0).reply_content);
        EditText edit = thread.findViewById(R.id.mCommentEdit);
        edit.setText("不客气");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // One more reply than before shows the reply was posted and the list reloaded.
        TestServer.waitFor(() -> replies.getMAdapter().getData().size() == before + 1);
    }

    private static PostBean post(PostListFragment feed, String content) {
        // Returns the bean object itself, so a later call can tell by identity whether the list
        // was loaded again.
        return feed.getMAdapter().getData().stream().filter(p -> content.equals(p.getPost_content())).findFirst().orElse(null);
    }

    @Test
    public void likeAndUnlikeInFeed() throws Exception {
        PostListFragment feed = feed(main("1"));
        TextView zan = row(feed, "新人报到，请多关照").findViewById(R.id.btn_zan);
        // The like count before and after, e.g. "5" and "6".
        String before = zan.getText().toString(), after = String.valueOf(Integer.parseInt(before) + 1);
        zan.performClick();
        // The row is looked up again on every poll, since the list rebinds rows when it changes.
        TestServer.waitFor(() -> after.equals(((TextView) row(feed, "新人报到，请多关照").findViewById(R.id.btn_zan)).getText().toString()));
        PostBean liked = post(feed, "新人报到，请多关照");
        feed.refreshData();
        // A reload gives new beans, so the wait first makes sure the list came again from the
        // server; only then does the count show that the like was kept.
        TestServer.waitFor(() -> post(feed, "新人报到，请多关照") != liked // the list came again
                && after.equals(((TextView) row(feed, "新人报到，请多关照").findViewById(R.id.btn_zan)).getText().toString()));
        // A second tap takes the like back and the count returns to its first value.
        row(feed, "新人报到，请多关照").findViewById(R.id.btn_zan).performClick();
        TestServer.waitFor(() -> before.equals(((TextView) row(feed, "新人报到，请多关照").findViewById(R.id.btn_zan)).getText().toString()));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        MainActivity main = main("1");
        row(feed(main), "推币机要在边缘推，成功率更高。").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        TextView collect = detailLoaded(open).findViewById(R.id.btn_collection);
        // ic_collection_n is the icon of a post that is not collected, ic_collection_s of one that
        // is.
        assertEquals(R.drawable.ic_collection_n, icon(collect));
        collect.performClick();
        TestServer.waitFor(() -> icon(collect) == R.drawable.ic_collection_s);
        // A fresh detail built from the same Intent loads the state from the server again.
        TextView again = detailLoaded(open).findViewById(R.id.btn_collection);
        assertEquals(R.drawable.ic_collection_s, icon(again));
        again.performClick();
        TestServer.waitFor(() -> icon(again) == R.drawable.ic_collection_n);
        assertEquals(R.drawable.ic_collection_n, icon(detailLoaded(open).findViewById(R.id.btn_collection)));
    }

    private static PostDynamicDetailActivity detailLoaded(Intent open) throws Exception {
        PostDynamicDetailActivity detail = Robolectric.buildActivity(PostDynamicDetailActivity.class, open).setup().get();
        // A filled author name shows that the post data has come.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
        return detail;
    }

    private static int icon(TextView button) {
        // Index 1 of the relative compound drawables is the top one; its resource id tells which
        // icon is shown.
        return shadowOf(button.getCompoundDrawablesRelative()[1]).getCreatedFromResId();
    }

    @Test
    public void hidePostAndBlockAuthor() throws Exception {
        MainActivity main = main("2");
        PostListFragment feed = feed(main);
        // btn_menu opens the row's pop-up menu; item 0 hides this post for user 2.
        row(feed, "今天推币机爆了一波，开心！").findViewById(R.id.btn_menu).performClick();
        pickMenu(main, 0);
        TestServer.waitFor(() -> row(feed, "今天推币机爆了一波，开心！") == null);
        row(feed, "新人报到，请多关照").findViewById(R.id.btn_menu).performClick();
        // Item 1 blocks the author, which removes that author's posts from the feed.
        pickMenu(main, 1);
        TestServer.waitFor(() -> row(feed, "新人报到，请多关照") == null);
        // A fresh Main for the same user loads the feed from the server, so the hidden and blocked
        // posts must stay gone.
        PostListFragment again = feed(main("2"));
        assertNull(row(again, "今天推币机爆了一波，开心！"));
        assertNull(row(again, "新人报到，请多关照"));
        assertNotNull(row(again, "推币机要在边缘推，成功率更高。"));
    }

    @Test
    public void deleteOwnPost() throws Exception {
        PostListFragment feed = feed(main("1"));
        // User 1 wrote this post, so its row has a delete button.
        row(feed, "跳跳球的出票节奏分享").findViewById(R.id.btn_delete).performClick();
        TestServer.waitFor(() -> row(feed, "跳跳球的出票节奏分享") == null);
        // A fresh feed shows the delete reached the server and did not only drop the row locally.
        assertNull(row(feed(main("1")), "跳跳球的出票节奏分享"));
    }

    @Test
    public void previewPictureAndScanIt() throws Exception {
        MainActivity main = main("1");
        ViewGroup pictures = row(feed(main), "今天推币机爆了一波，开心！").findViewById(R.id.mMultiImageView);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        ImagePreviewActivity preview = follow(main, ImagePreviewActivity.class);
        ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        // Item 0 of that dialog starts the QR scan screen for the picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen gets the picture's address, which ends with the image file name.
        assertTrue(scan.getStringExtra(Constants.Companion.getBUNDLE_URL()).endsWith("/img/red.png"));
    }

    /** The Mine tab of user 2 (tab 3 before the games tab comes), clicking a counter of it. */
    private static Activity fromMine(int counter) throws InterruptedException {
        // The wait of 600 ms keeps this tab tap outside the half second after a previous one.
        Thread.sleep(600); // the Mine tab ignores a second tap within half a second
        AppData.Companion.setUser(new UserBean("2"), true);
        // The position extra 3 makes Main start on the Mine tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 3)).setup().get();
        // The Mine fragment is found by its tag, "mine", and the counter's view is tapped in it.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(counter).performClick();
        return main;
    }

    @Test
    public void browseHistory() throws Exception {
        PostListActivity browse = follow(fromMine(R.id.btn_browse), PostListActivity.class);
        PostListFragment list = (PostListFragment) browse.getSupportFragmentManager().getFragments().get(0);
        loaded(list);
        // User 2 has browsed this post.
        assertNotNull(row(list, "推币机要在边缘推，成功率更高。"));
    }

    @Test
    public void collectedPosts() throws Exception {
        PostListActivity collected = follow(fromMine(R.id.btn_collection), PostListActivity.class);
        PostListFragment list = (PostListFragment) collected.getSupportFragmentManager().getFragments().get(0);
        loaded(list);
        // User 2 has collected this post.
        assertNotNull(row(list, "新人报到，请多关照"));
    }

    @Test
    public void likedAndCommentedPosts() throws Exception {
        LikeActivity liked = follow(fromMine(R.id.btn_zan), LikeActivity.class);
        loaded(liked.getMFragment());
        // The liked list holds post 1 first; the commented list below shows the user's comment.
        assertEquals(1, liked.getMFragment().getMAdapter().getData().get(0).getPost_id());
        LikeActivity commented = follow(fromMine(R.id.btn_comment), LikeActivity.class);
        loaded(commented.getMFragment());
        assertEquals("恭喜恭喜！", commented.getMFragment().getMAdapter().getData().get(0).getComment_detail());
    }

    /**
     * The publish screen as the home tab opens it (after the statement, if not yet accepted); in the
     * selector it opens, the page's tab (btn_type_image or btn_type_video) is tapped, the cells ticked and 完成 tapped.
     */
    private static PublishActivity publish(MainActivity main, boolean firstTime, int page, int... cells) throws Exception {
        // The preference decides whether the agreement screen comes first, so it is set before the
        // publish button is tapped.
        SPUtils.Companion.setBoolean(Constants.Companion.getSP_FIRST_RELEASE(), firstTime);
        main.findViewById(R.id.mBtnPublish).performClick();
        // The request is only peeked, so it stays queued for follow below; it is the Intent Main
        // must get its result for later.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity opener = main;
        if (firstTime) {
            opener = follow(main, AgreementActivity.class);
            // Agreeing starts the publish screen from the agreement screen, which is why follow
            // then starts from it.
            opener.findViewById(R.id.btn_agree).performClick();
        }
        PublishActivity publish = follow(opener, PublishActivity.class);
        // Stores Main's request Intent on the publish screen so a test can later hand Main its
        // result.
        publish.getIntent().putExtra("opened by", opened);
        // The publish screen starts the selector by itself as it opens.
        Intent selector = shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // With no cells the selector is left unopened and the publish screen stays empty.
        if (cells.length == 0) return publish;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, selector).setup().get();
        // page is the selector tab to pick, btn_type_image or btn_type_video.
        picker.findViewById(page).performClick();
        ViewPager pages = picker.findViewById(R.id.vp);
        RecyclerView grid = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).requireView().findViewById(R.id.rv_picture);
        TestMedia.tick(grid, 0, cells);
        picker.findViewById(R.id.btn_complete).performClick();
        // The selector finishes once 完成 has sent its result.
        TestServer.waitFor(picker::isFinishing);
        // The selector's result is handed to the publish screen by hand, since the two activities
        // were built separately.
        shadowOf(publish).receiveResult(selector, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return publish;
    }

    @Test
    public void publishTextAndPicture() throws Exception {
        TestMedia.install();
        TestMedia.picture("shot.png", Color.RED);
        TestMedia.picture("other.png", Color.BLUE);
        MainActivity main = main("1");
        PostListFragment feed = feed(main);
        // Cell 1 is shot.png.
        PublishActivity publish = publish(main, true, R.id.btn_type_image, 1); // shot.png, the older
        ((EditText) publish.findViewById(R.id.mContentEdit)).setText("今天的推币机战绩");
        publish.findViewById(R.id.mBtnPublish).performClick();
        TestServer.waitFor(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // Handing Main the OK result on its publish request makes the feed load again.
        shadowOf(main).receiveResult(publish.getIntent().getParcelableExtra("opened by"), Activity.RESULT_OK, null);
        TestServer.waitFor(() -> row(feed, "今天的推币机战绩") != null);
        ViewGroup pictures = row(feed, "今天的推币机战绩").findViewById(R.id.mMultiImageView);
        // The row's picture group holds one cell for the one picture chosen.
        assertEquals(1, ((ViewGroup) pictures.getChildAt(0)).getChildCount());
    }

    @Test
    public void publishVideo() throws Exception {
        TestMedia.install();
        // A 45-second clip, inside the 60-second limit of the selector.
        File clip = TestMedia.clip("clip.mp4", 45000); // the selector offers clips up to 60 s
        // The duration, width and height are given to the metadata reader for this path, so the
        // app reads 45000 ms and 640 by 360 from it.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        MainActivity main = main("3");
        PublishActivity publish = publish(main, false, R.id.btn_type_video, 0);
        ((EditText) publish.findViewById(R.id.mContentEdit)).setText("跳跳球出票视频");
        publish.findViewById(R.id.mBtnPublish).performClick();
        TestServer.waitFor(publish::isFinishing);
        // A fresh Main for user 3 loads the feed from the server; the new post is its first item.
        PostListFragment feed = feed(main("3"));
        PostBean video = feed.getMAdapter().getData().get(0);
        assertEquals("跳跳球出票视频", video.getPost_content());
        // 45000 ms shows as minutes and seconds, "00:45".
        assertEquals("00:45", video.getPost_video_time());
        assertTrue(video.getPost_video().endsWith(".mp4"));
    }

    @Test
    public void publishNothingIsRefused() throws Exception {
        MainActivity main = main("1");
        // No cells are given, so the selector is never opened and the post has neither text nor
        // picture.
        PublishActivity publish = publish(main, false, R.id.btn_type_image);
        View button = publish.findViewById(R.id.mBtnPublish);
        assertFalse(button.isEnabled());
        // performClick calls the listener even on a disabled view, so the refusal toast can still
        // be checked.
        button.performClick();
        assertEquals("发布帖子内容不能少于10个字", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(publish.isFinishing());
    }
}
