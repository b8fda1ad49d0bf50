/*
 * Robolectric tests that open app screens as a signed-in user against the shared StubServer. They
 * check what the web view is asked to load, which activity or intent each tap starts, and what the
 * message centre lists. Helpers set the user before building an activity and read a web view's
 * last loaded URL through its shadow. fetch downloads that URL straight from the server, so a page
 * title proves the page is really served. tab and row wait for a message list to load and find a
 * row by its notice text, and server.records exposes what the app sent.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.api.UrlConstant;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.NoticeBean;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity;
import com.talrovik.nanguai.tuiyou.ui.circle_type.CircleTypeDetailsActivity;
import com.talrovik.nanguai.tuiyou.ui.news.NewsActivity;
import com.talrovik.nanguai.tuiyou.ui.news.NewsListFragment;
import com.talrovik.nanguai.tuiyou.ui.setting.AboutLIstActivity;
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/** Web view, info pages, about-us list, external links; the message centre. */
@RunWith(RobolectricTestRunner.class)
public class WebNewsTest extends ServerTestBase {

    /**
     * Texts of the seeded comment and like notices. The comment and like tabs are searched for
     * rows with these texts.
     */
    private static final String COMMENT = "恭喜恭喜！", LIKED = "今天推币机爆了一波，开心！";
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        // Run before any test, so app.host already points at the server when the first screen is
        // built. Later test classes get the same server back.
        server = TestServer.start();
    }

    private static <T extends Activity> T open(String userId, Class<T> screen, Intent intent) {
        // The user is set before the activity is built, so its setup and first requests already
        // see this user id. setup() drives the activity from create through to visible.
        AppData.Companion.setUser(new UserBean(userId), true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebActivity web(Intent intent) {
        return open("1", WebActivity.class, intent);
    }

    private static Intent web(String title, String url) {
        // These are the extras WebActivity reads. The url extra can be a real URL or HTML text, as
        // the first test uses both.
        return new Intent().putExtra("title", title).putExtra("url", url);
    }

    private static String loadedUrl(WebActivity page) {
        // The shadow keeps the last loadUrl argument, so this is what the page asked to load, not
        // what was rendered.
        return shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body. An empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void webViewLoadsUrlOrHtmlText() {
        WebActivity html = web(web("公告", "<p>今日维护</p>"));
        assertEquals("公告", html.getTitle().toString());
        // HTML text passed as url is expected to go through loadData, while the real URL below is
        // expected to go through loadUrl.
        assertEquals("<p>今日维护</p>", shadowOf((WebView) html.findViewById(R.id.mWebView)).getLastLoadData().data);
        String url = "http://127.0.0.1:" + server.port() + "/img/logo.png";
        assertEquals(url, loadedUrl(web(web("图片", url))));
    }

    @Test
    public void usualProblemsPageIsServed() throws Exception {
        String url = UrlConstant.Companion.getWebUrl(UrlConstant.Companion.getWEB_COMMON_PROBLEM());
        WebActivity page = web(web("常见问题", url));
        // The URL comes from the app's UrlConstant. The check is that it carries init_id 106 and
        // user id 1, the user that web() sets.
        assertTrue(loadedUrl(page).contains("publicUtil_getInitUrl.do?init_id=106&user_id=1"));
        // Fetching the URL shows that the page exists on the server, not only that its address is
        // well formed.
        assertTrue(fetch(loadedUrl(page)).contains("<title>常见问题</title>"));
    }

    @Test
    public void aboutListRowsOpenTheirPages() throws Exception {
        AboutLIstActivity about = open("1", AboutLIstActivity.class, null);
        int[] rows = {R.id.layout_about_us, R.id.layout_privacy_policy, R.id.layout_convention, R.id.layout_law};
        String[] titles = {"关于我们", "隐私协议", "推游公约", "法律声明"};
        // Rows, screen titles and page titles line up by index. For example, the convention row is
        // titled 推游公约 on screen, but its served page is titled 社区公约.
        String[] pages = {"关于我们", "隐私协议", "社区公约", "法律声明"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent that the click started. That intent is
            // then used to build a real WebActivity, so its title and URL can be checked.
            WebActivity page = web(shadowOf(about).getNextStartedActivity());
            assertEquals(titles[i], page.getTitle().toString());
            assertTrue(fetch(loadedUrl(page)).contains("<title>" + pages[i] + "</title>"));
        }
    }

    @Test
    public void circleLinkOpensTheBrowser() throws Exception {
        CircleTypeDetailsActivity circle = open("1", CircleTypeDetailsActivity.class, new Intent()
                .putExtra("type_id", 1).putExtra("id", 1).putExtra("title", "推币机交流").putExtra("url", ""));
        // Polled because the name can be filled in after setup() returns. The image is clicked
        // only once the name shows the circle title.
        TestServer.waitFor(() -> circle.findViewById(R.id.tv_name) != null
                && "推币机交流".equals(((TextView) circle.findViewById(R.id.tv_name)).getText().toString()));
        circle.findViewById(R.id.iv_image).performClick();
        Intent next = shadowOf(circle).getNextStartedActivity();
        // ACTION_VIEW with a data URL hands the link to an outside browser rather than to an app
        // screen.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the end of the link is compared, so the host and port in front of it don't affect
        // the test.
        assertTrue(next.getDataString().endsWith("/TuiYou_Web/publicUtil_getInitUrl.do?init_id=108"));
    }

    /** The message centre's list on the given tab (0 system, 1 comments, 2 likes), loaded. */
    private static NewsListFragment tab(NewsActivity news, int index) throws Exception {
        ViewPager pager = news.findViewById(R.id.mViewPager);
        pager.setCurrentItem(index);
        // This relies on getItem returning the same fragment the pager shows. A fresh, unattached
        // instance would never load, and the wait below would time out.
        NewsListFragment list = (NewsListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // The list counts as loaded once its adapter exists and holds at least one notice.
        TestServer.waitFor(() -> list.getMAdapter() != null && !list.getMAdapter().getData().isEmpty() && ShareTest.frames());
        return list;
    }

    private static View row(NewsListFragment list, int position) {
        // getChildAt indexes only the rows the RecyclerView has laid out, so a position maps to a
        // row only while the list is unscrolled and that row is on screen.
        return ((RecyclerView) list.requireView().findViewById(R.id.mRecyclerView)).getChildAt(position);
    }

    /** The row of the seeded notice with this text (other notices may come before it). */
    private static View row(NewsListFragment list, String content) {
        List<NoticeBean> data = list.getMAdapter().getData();
        // The adapter position is used directly as the child index, which holds only while the
        // list is not scrolled.
        for (int i = 0; i < data.size(); i++) if (content.equals(data.get(i).notice_content)) return row(list, i);
        throw new AssertionError("no notice " + content);
    }

    @Test
    public void messageCentreShowsItsThreeLists() throws Exception {
        NewsActivity news = open("1", NewsActivity.class, null);
        List<NoticeBean> system = tab(news, 0).getMAdapter().getData();
        assertEquals(2, system.size());
        assertEquals("系统维护通知", system.get(0).notice_title);
        // tab() is called again for each tab, each time switching the pager and waiting for that
        // list to load.
        assertEquals("推币达人", ((TextView) row(tab(news, 1), COMMENT).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("推币达人", ((TextView) row(tab(news, 2), LIKED).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void openedSystemNoticeIsMarkedRead() throws Exception {
        NewsActivity news = open("2", NewsActivity.class, null);
        NewsListFragment system = tab(news, 0);
        assertEquals(View.VISIBLE, row(system, 0).findViewById(R.id.iv_dot).getVisibility());
        row(system, 0).performClick();
        // The started intent is polled for here, whereas the comment and like clicks below are
        // read at once.
        TestServer.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("系统维护通知", next.getStringExtra("title"));
        assertTrue(fetch(next.getStringExtra("url")).contains("<title>系统维护通知</title>"));
        // The server keeps the read request as JSON text. contains matches only if user_id and
        // notice_id are both quoted strings, side by side and in this order.
        assertTrue(server.records("notice_reads").contains("\"user_id\":\"2\",\"notice_id\":\"2\""));
        // The dot is polled last, since the row changes only after the read has been handled and
        // the list redrawn.
        TestServer.waitFor(() -> ShareTest.frames() && row(system, 0).findViewById(R.id.iv_dot).getVisibility() != View.VISIBLE);
    }

    @Test
    public void commentAndLikeNoticesOpenThePost() throws Exception {
        NewsActivity news = open("1", NewsActivity.class, null);
        row(tab(news, 1), COMMENT).performClick();
        // No wait is used here: these clicks are expected to start the post screen synchronously.
        Intent comment = shadowOf(news).getNextStartedActivity();
        assertEquals(PostDynamicDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(1, comment.getIntExtra("id", 0));
        assertEquals(1, comment.getIntExtra("comment_id", 0));
        row(tab(news, 2), LIKED).performClick();
        Intent like = shadowOf(news).getNextStartedActivity();
        assertEquals(1, like.getIntExtra("id", 0));
        // A comment notice passes comment_id 1. A like notice passes none, so getIntExtra falls
        // back to the default 0.
        assertEquals(0, like.getIntExtra("comment_id", 0));
    }
}
