/*
 * Drives the mine tab, the profile and its editor, the settings switches and the teen-mode
 * password, against a StubServer started once for the class. mineTab logs a seed user in, waits
 * for the fifth tab and opens the mine fragment for that user; profile goes on to
 * UserSettingActivity, and edit runs one EditUserInfoActivity round. serverCall asks the server
 * directly in the app's mapStr form, so tests compare what the app shows with what the server
 * stored. The teen-mode tests share the cache_app_password setting: locked() stores 2580 before
 * the main screen is built, which then shows only the password fragment.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.AddressListActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.FollowActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.IntegralShopActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.LikeActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.RechargeNewActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity;
import com.talrovik.nanguai.tuiyou.ui.card.CardActivity;
import com.talrovik.nanguai.tuiyou.ui.news.NewsActivity;
import com.talrovik.nanguai.tuiyou.ui.pay.PrivilegeActivity;
import com.talrovik.nanguai.tuiyou.ui.post.PostListActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.FeedbackActivity;
import com.talrovik.nanguai.tuiyou.ui.pwd.PasswordModeActivity;
import com.talrovik.nanguai.tuiyou.ui.pwd.VerifyPasswordActivity;
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.AboutLIstActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.AboutUsActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.EditUserInfoActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.SettingActivity;
import com.talrovik.nanguai.tuiyou.ui.setting.UserSettingActivity;
import com.talrovik.nanguai.tuiyou.ui.share.ShareActivity;
import com.talrovik.nanguai.tuiyou.ui.task.IntegralRecordActivity;
import com.talrovik.nanguai.tuiyou.ui.task.RoomRecordActivity;
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity;
import com.talrovik.nanguai.tuiyou.utils.SPUtils;
import com.talrovik.nanguai.tuiyou.view.dialog.QRCodeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The mine tab; my profile, avatar, nickname/sex/signature, account code, switches, video
 * sound, version; teen mode password (and a wrong unlock). Seed user 10 reads, user 13 is edited.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends ServerTestBase {

    /**
     * Static so the helpers can read its port for direct calls.
     */
    private static stubserver.StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static MainActivity mineTab(String userId) throws Exception {
        AppData.Companion.setUser(new UserBean(userId), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The strip has four tabs until the user's data arrives, so index 4 exists only after this
        // wait.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        // Waits for the fragment tagged mine and for its id line to end with the user id, as in
        // ID:100010 for user 10.
        TestServer.waitFor(() -> mine(main) != null && text(mine(main), R.id.tv_id).endsWith(userId));
        return main;
    }

    private static View mine(MainActivity main) {
        // Returns null until the fragment is added, which lets the waits poll it without failing.
        return main.getSupportFragmentManager().findFragmentByTag("mine") == null ? null : main.getSupportFragmentManager().findFragmentByTag("mine").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Consumes the next started intent and fails unless it targets the given screen; the intent is
     * returned so it can be built into that screen.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A call to the stand-in as the app makes it (mapStr JSON); its answer. */
    private static String serverCall(String path, String mapStr) throws Exception {
        // Encodes the JSON for the query, so {"user_id":"10"} is sent as
        // %7B%22user_id%22%3A%2210%22%7D.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/TuiYou_Web/" + path + "?mapStr=" + URLEncoder.encode(mapStr, "UTF-8"));
        try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The user as the stand-in holds it (its personal data answer). */
    private static String serverUser(String id) throws Exception {
        // Returns the raw JSON text, which tests search with contains for exact field strings.
        return serverCall("userIndex_getUser_personal.do", "{\"user_id\":\"" + id + "\"}");
    }

    @Test
    public void mineTabHeaderDotAndEntries() throws Exception {
        // Reads user 10's notices and marks each notice_id as read, so the message dot has no
        // unread notice to show.
        Matcher notices = Pattern.compile("\"notice_id\":(\\d+)").matcher(serverCall("notice_getUser_notice.do", "{\"user_id\":\"10\"}"));
        while (notices.find()) serverCall("notice_updateUser_noticeMap.do", "{\"user_id\":\"10\",\"notice_id\":\"" + notices.group(1) + "\"}");
        // The mine header below must then show user 10's seeded name, id, signature, points and
        // follow count.
        MainActivity main = mineTab("10");
        View mine = mine(main);
        assertEquals("阿推", text(mine, R.id.tv_name));
        assertEquals("ID:100010", text(mine, R.id.tv_id));
        assertEquals("签名:关注与设置", text(mine, R.id.tv_signature));
        assertEquals("南瓜：120", text(mine, R.id.tv_integral));
        assertEquals("推点：6", text(mine, R.id.tv_tui_dian));
        assertEquals("1", text(mine, R.id.tv_follow_count));
        View dot = mine.findViewById(R.id.layout_msg).findViewById(R.id.iv_dot);
        TestServer.waitFor(() -> dot.getVisibility() != View.VISIBLE); // shown until the stand-in counts no unread notice
        // Pairs each view id with the screen its tap must start; likes and comments share
        // LikeActivity, browse and collection share PostListActivity, and both points texts open
        // IntegralRecordActivity.
        Object[][] entries = {{R.id.iv_avatar, UserSettingActivity.class}, {R.id.btn_dynamic, UserInfoActivity.class},
                {R.id.btn_zan, LikeActivity.class}, {R.id.btn_comment, LikeActivity.class}, {R.id.btn_follow, FollowActivity.class},
                {R.id.btn_browse, PostListActivity.class}, {R.id.btn_collection, PostListActivity.class},
                {R.id.layout_shop, IntegralShopActivity.class}, {R.id.layout_room, RoomRecordActivity.class},
                {R.id.layout_address, AddressListActivity.class}, {R.id.layout_recharge, RechargeNewActivity.class},
                {R.id.layout_privilege, PrivilegeActivity.class}, {R.id.layout_card, CardActivity.class},
                {R.id.layout_news, NewsActivity.class}, {R.id.layout_msg, NewsActivity.class},
                {R.id.tv_integral, IntegralRecordActivity.class}, {R.id.tv_tui_dian, IntegralRecordActivity.class}};
        for (Object[] entry : entries) {
            TaskTest.pause(); // the screen ignores taps within 500 ms of the last
            mine.findViewById((Integer) entry[0]).performClick();
            // next consumes each started intent, so every entry checks only its own start.
            next(main, (Class<?>) entry[1]);
        }
        // Menu rows in adapter order; the third row shows a QRCodeDialog instead of starting a
        // screen.
        Class<?>[] grid = {ShareActivity.class, FeedbackActivity.class, QRCodeDialog.class, ScanQRActivity.class,
                WebActivity.class, AboutLIstActivity.class, SettingActivity.class, AboutUsActivity.class};
        RecyclerView menu = mine.findViewById(R.id.mRecyclerView_menu);
        for (int i = 0; i < grid.length; i++) {
            TaskTest.pause();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // lets a layout pass run
            // The row's view holder must be bound by now, or this throws NullPointerException.
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            if (grid[i] == QRCodeDialog.class) assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof QRCodeDialog));
            else next(main, grid[i]);
        }
    }

    /**
     * Reaches the profile as a user does, through the avatar on the mine tab, pausing first so the
     * tap is not ignored.
     */
    private static UserSettingActivity profile(String userId) throws Exception {
        MainActivity main = mineTab(userId);
        TaskTest.pause();
        mine(main).findViewById(R.id.iv_avatar).performClick();
        return open(UserSettingActivity.class, next(main, UserSettingActivity.class));
    }

    @Test
    public void myProfileShowsMyData() throws Exception {
        UserSettingActivity profile = profile("10");
        assertEquals("阿推", text(profile, R.id.tv_name));
        assertEquals("男", text(profile, R.id.tv_sex));
        assertEquals("关注与设置", text(profile, R.id.tv_signature));
    }

    @Test
    public void changeAvatar() throws Exception {
        // Installs TestMedia and adds a green picture named me.png, which pick then chooses as
        // item 0.
        TestMedia.install();
        TestMedia.picture("me.png", Color.GREEN);
        UserSettingActivity profile = profile("13");
        profile.findViewById(R.id.layout_avatar).performClick();
        TestMedia.pick(profile, 0);
        TestServer.waitFor(() -> "设置头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String img = AppData.Companion.getUser().getUser_img();
        // The image path is compared from /up/ on, so the check holds whatever prefix the app puts
        // before it.
        assertTrue(img.contains("/up/"));
        assertTrue(serverUser("13").contains(img.substring(img.indexOf("/up/"))));
    }

    private static void edit(UserSettingActivity profile, int row, String value) throws Exception {
        // Opens the editor for the tapped row and saves; the editor finishing is the sign the save
        // was answered.
        profile.findViewById(row).performClick();
        EditUserInfoActivity edit = open(EditUserInfoActivity.class, next(profile, EditUserInfoActivity.class));
        // For the sex row the woman button is checked and value is ignored; the other rows type
        // value.
        if (row == R.id.layout_sex) ((RadioGroup) edit.findViewById(R.id.rg_sex)).check(R.id.rb_woman);
        else ((EditText) edit.findViewById(R.id.et_content)).setText(value);
        edit.findViewById(R.id.btn_save).performClick();
        TestServer.waitFor(edit::isFinishing);
    }

    @Test
    public void editNicknameSexAndSignature() throws Exception {
        UserSettingActivity profile = profile("13");
        edit(profile, R.id.layout_name, "新名字");
        edit(profile, R.id.layout_sex, null);
        edit(profile, R.id.layout_signature, "新的签名");
        // A fresh profile screen shows what the app cached after the three saves.
        UserSettingActivity shown = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("新名字", text(shown, R.id.tv_name));
        assertEquals("女", text(shown, R.id.tv_sex));
        assertEquals("新的签名", text(shown, R.id.tv_signature));
        String user = serverUser("13");
        // On the server the woman choice is stored as user_sex "2".
        assertTrue(user.contains("\"user_nickname\":\"新名字\"") && user.contains("\"user_sex\":\"2\"") && user.contains("\"user_autograph\":\"新的签名\""));
    }

    @Test
    public void accountVerificationCode() throws Exception {
        UserSettingActivity profile = profile("10");
        profile.findViewById(R.id.btn_get_code).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code arrives as an AlertDialog message of exactly six digits; the button then counts
        // down from "60 秒" and stays disabled.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().matches("\\d{6}"));
        assertEquals("60 秒", text(profile, R.id.btn_get_code));
        assertFalse(profile.findViewById(R.id.btn_get_code).isEnabled());
    }

    private static Switch switchOf(Activity a, int row) {
        return a.findViewById(row).findViewById(R.id.switch_item);
    }

    @Test
    public void privacyAndNotificationSwitches() throws Exception {
        UserSettingActivity profile = profile("13"); // caches the user as the server has it
        SettingActivity setting = open(SettingActivity.class, new Intent(profile, SettingActivity.class));
        TestServer.settle(); // the update that opening sends with the stored value is answered before a tap
        assertTrue(switchOf(setting, R.id.layout_system_news_reminders).isChecked());
        // Tapping each row toggles its switch and sends the change; the asserts below wait for the
        // cached user and then read the server.
        setting.findViewById(R.id.layout_anonymous_ranking).performClick();
        setting.findViewById(R.id.layout_anonymous_user_info).performClick();
        setting.findViewById(R.id.layout_system_news_reminders).performClick();
        // After the news-reminder switch turns off, the cached user's is_admin is "0".
        TestServer.waitFor(() -> "0".equals(AppData.Companion.getUser().getIs_admin()));
        // The two anonymity switches turn user_is_ranking and user_is_watch to "1".
        TestServer.waitFor(() -> "1".equals(AppData.Companion.getUser().getUser_is_ranking()) && "1".equals(AppData.Companion.getUser().getUser_is_watch()));
        String user = serverUser("13");
        assertTrue(user.contains("\"user_is_ranking\":\"1\"") && user.contains("\"user_is_watch\":\"1\"") && user.contains("\"is_admin\":\"0\""));
    }

    @Test
    public void failedSwitchChangeFlipsBack() throws Exception {
        AppData.Companion.setUser(new UserBean("99"), true); // unknown to the server
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch ranking = switchOf(setting, R.id.layout_anonymous_ranking);
        setting.findViewById(R.id.layout_anonymous_ranking).performClick();
        // The switch flips at once on the tap, before any server answer.
        assertTrue(ranking.isChecked());
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the server refuses with 请先登录 the switch is turned back off, and the cached user
        // still has no ranking value.
        assertFalse(ranking.isChecked());
        assertNull(AppData.Companion.getUser().getUser_is_ranking());
    }

    @Test
    public void videoSoundSwitch() {
        AppData.Companion.setUser(new UserBean("10"), true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch sound = switchOf(setting, R.id.layout_video);
        // Sound starts on; one tap mutes GSYVideoManager, and the off state carries into a new
        // SettingActivity.
        assertTrue(sound.isChecked());
        setting.findViewById(R.id.layout_video).performClick();
        assertTrue(GSYVideoManager.instance().isNeedMute());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(switchOf(again, R.id.layout_video).isChecked());
    }

    @Test
    public void versionPage() {
        // With type 1 AboutUsActivity shows the version line checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class).putExtra("type", 1);
        assertEquals("版本号 1.4.2", text(open(AboutUsActivity.class, intent), R.id.tv_version));
    }

    // ---- teen mode ----

    @Test
    public void openTeenMode() {
        AppData.Companion.setUser(new UserBean("10"), true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row reads 已关闭 before any password is set; its tap leads through
        // PasswordModeActivity, whose OK starts VerifyPasswordActivity in set mode.
        assertEquals("已关闭", ((TextView) setting.findViewById(R.id.layout_password).findViewById(R.id.tv_switch)).getText().toString());
        setting.findViewById(R.id.layout_password).performClick();
        PasswordModeActivity mode = open(PasswordModeActivity.class, next(setting, PasswordModeActivity.class));
        mode.findViewById(R.id.btnOk).performClick();
        assertEquals(VerifyPasswordActivity.type_set, next(mode, VerifyPasswordActivity.class).getIntExtra(VerifyPasswordActivity.KEY_TYPE, -1));
    }

    /**
     * No button is pressed after typing, so the screen must act on the text change alone.
     */
    private static VerifyPasswordActivity typePassword(Intent intent, String digits) {
        VerifyPasswordActivity verify = open(VerifyPasswordActivity.class, intent);
        ((EditText) verify.findViewById(R.id.pwd_edit_text)).setText(digits);
        return verify;
    }

    @Test
    public void setAndConfirmPassword() {
        // Starts the set step directly, without going through the settings screens.
        Intent set = new Intent(RuntimeEnvironment.getApplication(), VerifyPasswordActivity.class)
                .putExtra(VerifyPasswordActivity.KEY_TYPE, VerifyPasswordActivity.type_set).putExtra(VerifyPasswordActivity.KEY_TAG, 0);
        VerifyPasswordActivity first = typePassword(set, "2580");
        // The first screen starts a second one for confirmation, where the same 2580 must be typed
        // again before it is stored.
        VerifyPasswordActivity confirm = typePassword(next(first, VerifyPasswordActivity.class), "2580");
        assertEquals("2580", SPUtils.Companion.getString("cache_app_password", ""));
        // A matching confirmation starts MainActivity and finishes the confirming screen.
        next(confirm, MainActivity.class);
        assertTrue(confirm.isFinishing());
    }

    private static MainActivity locked() {
        AppData.Companion.setUser(new UserBean("10"), true);
        // Storing 2580 before MainActivity is built makes it open locked, with the password
        // fragment visible and circleHome not added.
        SPUtils.Companion.setString("cache_app_password", "2580");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("password").isVisible());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("circleHome"));
        return main;
    }

    @Test
    public void unlockOnReturn() {
        MainActivity main = locked();
        ((EditText) main.findViewById(R.id.et_password)).setText("2580");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A correct unlock clears the stored password to an empty string and shows circleHome.
        assertEquals("", SPUtils.Companion.getString("cache_app_password", ""));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("circleHome").isVisible());
    }

    @Test
    public void wrongUnlockPasswordStaysLocked() {
        MainActivity main = locked();
        ((EditText) main.findViewById(R.id.et_password)).setText("1111");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A wrong password shows 输入密码错误, keeps 2580 stored and leaves circleHome absent.
        assertEquals("输入密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("2580", SPUtils.Companion.getString("cache_app_password", ""));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("circleHome"));
    }

    @Test
    public void forgottenPasswordGoesToFeedback() {
        MainActivity main = locked();
        EditText password = main.findViewById(R.id.et_password);
        // Three wrong passwords in a row bring up the forgotten-password dialog.
        for (String wrong : new String[]{"1111", "2222", "3333"}) password.setText(wrong);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Its positive button starts FeedbackActivity with the password type as FeedbackType.
        assertEquals(FeedbackActivity.Companion.getTYPE_PASSWORD(), next(main, FeedbackActivity.class).getIntExtra("FeedbackType", -1));
    }
}
