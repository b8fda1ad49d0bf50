/*
 * Drives the invite and QR features against TestServer. Helpers keep a user through AppData before
 * they build a screen, wait for the share button to become enabled as the sign that the invite
 * data has loaded, and run the paused main looper forward with frames() so lists lay out and taps
 * get through the double-tap guards. Invite tests build on each other's server state through
 * codes: user "1" owns 100001, and user 3 entering 100002 credits user 2 with a reward of 50. The
 * QR tests read and make real QR images, decoding them with ZXing or serving them from the server
 * through qrUrl.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.luck.picture.lib.tools.DoubleUtils;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity;
import com.talrovik.nanguai.tuiyou.ui.fragment.InvitationListFragment;
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity;
import com.talrovik.nanguai.tuiyou.ui.share.InputInvitationCodeActivity;
import com.talrovik.nanguai.tuiyou.ui.share.InvitationListActivity;
import com.talrovik.nanguai.tuiyou.ui.share.ShareActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.talrovik.nanguai.tuiyou.utils.RepeatClickUtil;
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Invite page, WeChat share, inviter's code, invited users, QR card, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends ServerTestBase {

    private static <T extends Activity> T open(String userId, Class<T> screen, Intent intent) {
        AppData.Companion.setUser(new UserBean(userId), true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper a second on (lists lay out their rows; taps are no double taps); then true. */
    static boolean frames() {
        // idleFor moves the paused looper's clock a second ahead and runs every task due by then,
        // including delayed layout posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Always true, so it can sit inside a waitFor condition: first in an && it runs on every
        // poll, last it runs only once the rest holds.
        return true;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ShareActivity sharePage(String userId) throws Exception {
        ShareActivity share = open(userId, ShareActivity.class, null);
        // The button is enabled only after the page's data arrives, so the text asserts that
        // follow see loaded values.
        TestServer.waitFor(() -> share.findViewById(R.id.btn_share).isEnabled());
        return share;
    }

    @Test
    public void invitePageShowsMyCodeAndCounts() throws Exception {
        ShareActivity share = sharePage("1");
        assertEquals("100001", text(share, R.id.tv_invitation_code));
        // The image caption spells out the label with two spaces before the code.
        assertEquals("邀请码  100001", text(share, R.id.tv_invitation_code_img));
        assertEquals("0", text(share, R.id.tv_invitation_count));
        assertEquals("0", text(share, R.id.tv_reward));
        assertTrue(text(share, R.id.tv_describe).contains("邀请码"));
        // For user "1", who has entered no inviter code, the more button stays visible;
        // inviterCodeIsCreditedOnce shows it going GONE once a code is entered.
        assertEquals(View.VISIBLE, share.findViewById(R.id.title_bar_btn_more).getVisibility());
    }

    @Test
    public void posterIsSentToWeChat() throws Exception {
        ShareActivity share = sharePage("1");
        List<BaseReq> sent = new ArrayList<>();
        // A Proxy stands in for the WeChat API: sendReq calls are recorded, boolean methods answer
        // true, and any other call returns null, which only works for void or object return types.
        share.setWeChatApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        share.findViewById(R.id.btn_share).performClick();
        // The share button stays disabled while its dialog is open; dismissing it must enable the
        // button again before the second tap.
        ShadowDialog.getLatestDialog().dismiss(); // closed without a target: the button works again
        TestServer.waitFor(() -> share.findViewById(R.id.btn_share).isEnabled());
        share.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        TestServer.waitFor(() -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The poster must arrive with a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);
    }

    private static InputInvitationCodeActivity enterCode(String userId, String code) {
        InputInvitationCodeActivity input = open(userId, InputInvitationCodeActivity.class, null);
        ((EditText) input.findViewById(R.id.mContentEdit)).setText(code);
        // The button with id btn_share on this screen submits the code.
        input.findViewById(R.id.btn_share).performClick();
        return input;
    }

    @Test
    public void inviterCodeIsCreditedOnce() throws Exception {
        InputInvitationCodeActivity input = enterCode("3", "100002");
        TestServer.waitFor(() -> "填写邀请码成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Success closes the screen; the second try, refused, leaves it open.
        assertTrue(input.isFinishing());
        InputInvitationCodeActivity again = enterCode("3", "100001");
        TestServer.waitFor(() -> "您已经填写过邀请码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        ShareActivity share = sharePage("3");
        // Once user 3 has entered a code, the more button on their invite page is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.title_bar_btn_more).getVisibility());
        ShareActivity inviter = sharePage("2");
        // User 2 owns 100002, so the credit from user 3 shows up as their reward of 50.
        assertEquals("50", text(inviter, R.id.tv_reward));
    }

    @Test
    public void unknownInviterCodeIsRefused() throws Exception {
        InputInvitationCodeActivity input = enterCode("1", "999999");
        TestServer.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(input.isFinishing());
        // After a refusal the submit button is enabled again, so the user can retry.
        assertTrue(input.findViewById(R.id.btn_share).isEnabled());
    }

    @Test
    public void invitedUsersAreListedAndFilteredLocally() throws Exception {
        enterCode("2", "100003");
        TestServer.waitFor(() -> "填写邀请码成功！".equals(ShadowToast.getTextOfLatestToast()));
        InvitationListActivity page = open("3", InvitationListActivity.class, null);
        InvitationListFragment list = (InvitationListFragment) page.getSupportFragmentManager().getFragments().get(0);
        // frames() comes first, so the looper runs on every poll until paging reports End, that
        // is, until every page has loaded.
        TestServer.waitFor(() -> frames() && list.getMAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(1, list.getItems().size());
        assertEquals("推币达人", list.getItems().get(0).user_nickname);
        // Makes AsyncTask work run inline on the calling thread, so each setQuery filters before
        // the next poll.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the filter's task, in step with the screen
        SearchView search = page.findViewById(R.id.action_search);
        search.setQuery("跳跳", false);
        // The query matches no invited user, so the list empties while the server data stays the
        // same.
        TestServer.waitFor(() -> list.getMAdapter().getData().isEmpty());
        search.setQuery("10000", false);
        // frames() runs only once the filtered row is in the data, so the RecyclerView has laid it
        // out before the tap.
        TestServer.waitFor(() -> list.getMAdapter().getData().size() == 1 && frames());
        RecyclerView rows = page.findViewById(R.id.mRecyclerView);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The row opens the profile of user 2, who entered user 3's code above.
        assertEquals("2", next.getStringExtra("user_id"));
    }

    /** The text of the QR code in the picture at the URL. */
    private static String decode(String url) throws Exception {
        BufferedImage img = ImageIO.read(new URL(url));
        // getRGB with a scan size of the image width fills px with packed ARGB values row by row,
        // the layout RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // QRCodeReader throws NotFoundException when no code is found in the image, so a blank or
        // broken picture fails the caller.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
    }

    @Test
    public void myQrCardShowsMyCode() throws Exception {
        AppData.Companion.setUser(new UserBean("1"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        frames();
        // Clears the menu's double-tap guard, so the tap below is not taken as a repeat of an
        // earlier one.
        tapsAnew(RepeatClickUtil.class);
        ((RecyclerView) main.findViewById(R.id.mRecyclerView_menu)).getChildAt(2).performClick();
        // Picks the QRCodeDialog out of every shown dialog, since another dialog may have been
        // shown more recently.
        QRCodeDialog card = (QRCodeDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QRCodeDialog).findFirst().get();
        TestServer.waitFor(() -> card.getMUserInfo() != null);
        assertEquals("小南瓜", card.getTv_name().getText().toString());
        // The card's image is fetched from its URL and decoded, so the test checks what the
        // picture really holds, not just the URL.
        assertEquals("{\"user_id\":\"1\"}", decode(card.getMUserInfo().getQrCode()));
    }

    private static ScanQRActivity scanner(String url) {
        // Granting these permissions ahead of time keeps the scanner from stopping to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        return open("1", ScanQRActivity.class, new Intent().putExtra("url", url));
    }

    private static String qrUrl(String text) throws Exception {
        // URL-encoded as UTF-8, so the braces and quotes of a JSON payload survive in the query
        // string.
        return "http://127.0.0.1:" + TestServer.start().port() + "/TuiYou_Web/qr.png?text=" + URLEncoder.encode(text, "UTF-8");
    }

    /** Forgets the last tap a double-tap guard keeps, which it compares with a clock each test starts anew (near 0). */
    static void tapsAnew(Class<?> guard) throws Exception {
        Field last = guard.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null target. Half of Long.MIN_VALUE is used rather than
        // the minimum itself: a clock near 0 minus -2^62 gives 2^62, while 0 minus Long.MIN_VALUE
        // overflows back to Long.MIN_VALUE, a negative gap.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void scannedUserCodeFromGalleryOpensTheUser() throws Exception {
        TestMedia.install();
        // The gallery picture holds a QR code whose text is user 2's id in JSON, so a correct scan
        // must open that user.
        TestMedia.picture("code.png", qrUrl("{\"user_id\":\"2\"}"));
        ScanQRActivity scan = scanner("");
        // The gallery button goes through a separate double-tap guard, so that guard is cleared
        // too.
        tapsAnew(DoubleUtils.class);
        scan.findViewById(R.id.btn_gallery).performClick();
        TestMedia.pick(scan, 0);
        // peek leaves the intent in place, so the getNextStartedActivity that follows still
        // returns it.
        TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("user_id"));
    }
}
