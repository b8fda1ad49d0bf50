/*
 * Exercises the recharge and purchase screens under Robolectric against the test server. The class
 * sets the server so that each weekday is a member day and sets the value back when it is done,
 * and each test ends with the Alipay test result cleared. Helpers reach a screen the way a user
 * would, from a tab of MainActivity, or by building the activity from an intent, then wait for its
 * packages and lay out lists so their rows can be read. WeChat payments are checked by the SDK's
 * log line, Alipay ones by the result the test sets and the toast text, and balance purchases by
 * reading the user's money again on a new screen.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.CommonTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.RechargeNewActivity;
import com.talrovik.nanguai.tuiyou.ui.fragment.RechargeFragment;
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity;
import com.talrovik.nanguai.tuiyou.ui.pay.PrivilegeActivity;
import com.talrovik.nanguai.tuiyou.ui.pay.PrivilegeFragment;
import com.talrovik.nanguai.tuiyou.ui.post.PostHomeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge hub and its pages, paying with WeChat (the SDK's call; WeChat is not here)
 * and Alipay (the stand-in answers not paid unless the test says otherwise), the member day, the
 * privileges bought with the balance, and a recommend slot bought for a circle.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends ServerTestBase {

    @BeforeClass
    public static void server() throws Exception {
        // The member day is what adds the fourth tab that rechargeHubShowsFourTabsOnMemberDay
        // counts.
        TestServer.start().config("vip_weekdays", "1234567"); // every day is a member day here
    }

    @AfterClass
    public static void seedDays() throws Exception {
        // Puts the member-day setting back to "6" once this class is done, so the every-day
        // setting does not outlast it.
        TestServer.start().config("vip_weekdays", "6");
    }

    @After
    public void notPaid() {
        // Clearing after each test keeps a "9000" set by one test from reaching the next, where an
        // Alipay payment would then succeed.
        PayTask.setTestResultStatus(null);
    }

    /** Opens Main as the user, picks the tab and taps the view; returns the screen it starts. */
    private static Intent fromMain(String userId, int tab, int view) throws Exception {
        // The user is set before MainActivity is built, so every screen it opens loads as that
        // user.
        AppData.Companion.setUser(new UserBean(userId), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tabs appear after setup, so the click on the tab index waits until all five exist.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TaskTest.pause();
        main.findViewById(view).performClick();
        // Returns null when the tap started nothing; classOf then fails on the null component.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The class comes from the intent's component, so the result has the type the caller assigns
     * only if the intent names that class; otherwise the assignment throws ClassCastException.
     */
    private static <A extends Activity> A open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<A> screen = (Class<A>) classOf(intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of needing a
            // checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static RechargeNewActivity hub(String userId) throws Exception {
        // The fifth tab holds the recharge entry.
        Intent intent = fromMain(userId, 4, R.id.layout_recharge);
        assertEquals(RechargeNewActivity.class, classOf(intent));
        RechargeNewActivity hub = open(intent);
        // The tab titles come with the server data, so the wait ends once at least one exists.
        TestServer.waitFor(() -> tabs(hub).getChildCount() > 0);
        return hub;
    }

    /** The page of the hub at the tab, once its packages have come. */
    private static View page(RechargeNewActivity hub, int tab) throws Exception {
        ViewPager pager = hub.findViewById(R.id.vp_data);
        // Selecting the tab makes the pager create that page's fragment, and idling lets it be
        // added before its view is read.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // RechargeFragment pages list packages in rv_recharge, and the other page type uses
        // rv_money.
        RecyclerView list = f.getView().findViewById(f instanceof RechargeFragment ? R.id.rv_recharge : R.id.rv_money);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String item(View page, int list, int position, int id) {
        RecyclerView rv = page.findViewById(list);
        // Measuring and laying out the list in a 1000×2000 box makes it create child views;
        // without it getChildAt returns null. The position is a child index, which equals the
        // adapter position while the list is scrolled to its top.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return text(rv.getChildAt(position), id);
    }

    private static boolean wxSendReqMade() {
        // The SDK logs this under its tag when it refuses a request, which shows the app reached
        // its sendReq call.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app signature check failed"));
    }

    /** The row of tab titles of the hub. */
    private static ViewGroup tabs(RechargeNewActivity hub) {
        return (ViewGroup) ((ViewGroup) hub.findViewById(R.id.tab_layout)).getChildAt(0);
    }

    @Test
    public void rechargeHubShowsFourTabsOnMemberDay() throws Exception {
        // User 1 on a member day sees four tabs, with the member day first and a leading space in
        // its title.
        ViewGroup tabs = tabs(hub("1"));
        assertEquals(4, tabs.getChildCount());
        assertEquals(" 会员日", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("南瓜充值", ((TextView) tabs.getChildAt(3)).getText().toString());
    }

    @Test
    public void packagesOfEachPage() throws Exception {
        RechargeNewActivity hub = hub("1");
        View daily = page(hub, 1);
        assertEquals("每日特惠", item(daily, R.id.rv_recharge, 0, R.id.game_money));
        // The first daily package hides its iv_item_bg.
        assertEquals(View.GONE, ((RecyclerView) daily.findViewById(R.id.rv_recharge)).getChildAt(0).findViewById(R.id.iv_item_bg).getVisibility());
        assertEquals("7天持续礼包", item(page(hub, 2), R.id.rv_recharge, 0, R.id.game_money));
        View pumpkins = page(hub, 3);
        assertEquals("60南瓜", item(pumpkins, R.id.rv_recharge, 0, R.id.game_money));
        assertEquals("330南瓜", item(pumpkins, R.id.rv_recharge, 1, R.id.game_money));
        assertEquals("首充任意套餐加赠10%", text(pumpkins, R.id.tv_recharge_desc));
    }

    @Test
    public void packageWithWeChatMakesTheSdkCall() throws Exception {
        View pumpkins = page(hub("1"), 3);
        // No way of paying is picked, so the tap pays with the preset one.
        pumpkins.findViewById(R.id.btn_commit).performClick(); // WeChat is the preset way
        TestServer.waitFor(PayTest::wxSendReqMade);
        // Once the SDK call is logged, the latest toast must not be the failure text.
        assertFalse("支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void packageWithAlipayPaidReloads() throws Exception {
        View daily = page(hub("1"), 1);
        // The status is set before the tap so that PayTask hands it back when the Alipay payment
        // runs.
        PayTask.setTestResultStatus("9000");
        // pay_ali switches the way of paying to Alipay before commit.
        daily.findViewById(R.id.pay_ali).performClick();
        daily.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberDayPackageBoughtWithAlipay() throws Exception {
        View vip = page(hub("1"), 0);
        assertEquals("会员日双倍礼包", item(vip, R.id.rv_money, 0, R.id.tv_label));
        ((RecyclerView) vip.findViewById(R.id.rv_money)).getChildAt(1).performClick();
        // The second package was picked by the tap on its row just above.
        PayTask.setTestResultStatus("9000");
        Thread.sleep(600); // the buy button ignores taps within 500 ms of the last
        // The buy button is one of two views; whichever is shown gets the tap.
        View buy = vip.findViewById(R.id.tv_btn).isShown() ? vip.findViewById(R.id.tv_btn) : vip.findViewById(R.id.tv_btn_in);
        buy.performClick();
        TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberDayDoubleGiftClaimed() throws Exception {
        View vip = page(hub("20"), 0); // a privileged user
        // Waits past the same 500 ms click filter as above before tapping the claim button.
        Thread.sleep(600);
        vip.findViewById(R.id.tv_btn_ling).performClick();
        TestServer.waitFor(() -> "领取成功，获得100南瓜".equals(ShadowToast.getTextOfLatestToast()));
        // After the claim the button reads as claimed, so a second tap has nothing to claim.
        assertEquals("已领取", text(vip, R.id.tv_btn_ling));
    }

    /** The games open it by class name, with no extras. */
    private static Activity gamesRecharge(String userId) throws Exception {
        AppData.Companion.setUser(new UserBean(userId), true);
        // The class is loaded by name and started with no extras, the way the games start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.talrovik.nanguai.tuiyou.ui.activity.RechargeActivity"));
        Activity recharge = open(intent);
        RecyclerView packs = recharge.findViewById(R.id.view_rv);
        // The list's adapter and its packages come after a server reply, so both are waited for.
        TestServer.waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() > 0);
        return recharge;
    }

    @Test
    public void gamesRechargeShowsBalanceAndPaysWithWeChat() throws Exception {
        Activity recharge = gamesRecharge("2");
        // The balance reads as digits, a space and the unit.
        assertTrue(text(recharge, R.id.tv_amount).matches("\\d+ 南瓜"));
        assertEquals("60南瓜", item(recharge.getWindow().getDecorView(), R.id.view_rv, 0, R.id.game_money));
        // The preset way is WeChat, so the tap ends in the SDK call.
        recharge.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor(PayTest::wxSendReqMade);
    }

    @Test
    public void alipayNotPaidLeavesBalance() throws Exception {
        Activity recharge = gamesRecharge("1");
        // The balance before the failed payment is kept, to be compared with a freshly opened
        // screen.
        String before = text(recharge, R.id.tv_amount);
        recharge.findViewById(R.id.pay_ali).performClick();
        recharge.findViewById(R.id.btn_commit).performClick();
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen reads the balance from the server again, so equal text shows the failed
        // payment changed nothing.
        Activity again = gamesRecharge("1");
        assertEquals(before, text(again, R.id.tv_amount));
    }

    private static PrivilegeActivity privileges(Intent intent) throws Exception {
        assertEquals(PrivilegeActivity.class, classOf(intent));
        PrivilegeActivity privilege = open(intent);
        // The privilege data arrives after a server reply; until then getMPrivilege returns null.
        TestServer.waitFor(() -> privilege.getMPrivilege() != null);
        return privilege;
    }

    @Test
    public void privilegesCatalogueFromMine() throws Exception {
        PrivilegeActivity privilege = privileges(fromMain("2", 4, R.id.layout_privilege));
        TabLayout tabs = privilege.findViewById(R.id.mTabLayout);
        // Three cards are offered; the first and the last are checked by title.
        assertEquals(3, tabs.getTabCount());
        assertEquals("周卡", tabs.getTabAt(0).getText().toString());
        assertEquals("年卡", tabs.getTabAt(2).getText().toString());
        assertEquals("立即获取", text(privilege, R.id.btnOk));
    }

    /** Rebuilt by the system (a rotation), the shown privilege pages still have their privileges. */
    @Test
    public void privilegePagesKeepTheirItemsWhenRecreated() throws Exception {
        AppData.Companion.setUser(new UserBean("2"), true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PrivilegeActivity.class);
        ActivityController<PrivilegeActivity> controller = Robolectric.buildActivity(PrivilegeActivity.class, start).setup();
        TestServer.waitFor(() -> controller.get().getMPrivilege() != null);
        TestServer.settle();
        PrivilegeActivity privilege = controller.recreate().get();
        // The rebuilt activity loads its data again, so the wait runs once more after recreate.
        TestServer.waitFor(() -> privilege.getMPrivilege() != null);
        List<String> shown = new ArrayList<>();
        for (Fragment page : privilege.getSupportFragmentManager().getFragments()) {
            // Only resumed pages count, so a restored page that is not shown cannot satisfy the
            // check.
            if (page instanceof PrivilegeFragment && page.isResumed()) shown.add(((PrivilegeFragment) page).getPrivilegeItem().getPrivilege_name());
        }
        assertTrue(shown.contains("周卡"));
    }

    private static Dialog payDialog(PrivilegeActivity privilege) {
        // btnOk opens the pay dialog, and the latest dialog is taken as that dialog.
        privilege.findViewById(R.id.btnOk).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // The balance option is picked in the dialog before it is returned.
        pay.findViewById(R.id.layout_balance).performClick();
        return pay;
    }

    @Test
    public void privilegeBoughtWithBalance() throws Exception {
        AppData.Companion.setUser(new UserBean("20"), true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PrivilegeActivity.class);
        PrivilegeActivity privilege = privileges(start);
        // The balance before buying, to be compared after the purchase.
        int money = Integer.parseInt(privilege.getMPrivilege().getUser_money());
        payDialog(privilege).findViewById(R.id.tv_pay).performClick();
        // A successful purchase finishes the activity, so the wait ends once it is finishing.
        TestServer.waitFor(privilege::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        PrivilegeActivity again = privileges(start);
        // The week card costs 100, so a balance of 500 before the purchase must read 400 after it.
        assertEquals(money - 100, Integer.parseInt(again.getMPrivilege().getUser_money()));
        assertEquals("已获取周卡特权", text(again, R.id.btnOk));
    }

    @Test
    public void privilegeRefusedWhenBalanceTooSmall() throws Exception {
        AppData.Companion.setUser(new UserBean("13"), true); // no 南瓜
        PrivilegeActivity privilege = privileges(new Intent(RuntimeEnvironment.getApplication(), PrivilegeActivity.class));
        String money = privilege.getMPrivilege().getUser_money();
        Dialog pay = payDialog(privilege);
        // Picking the balance with too little money shows the toast at once, before pay is tapped.
        assertEquals("南瓜余额不足", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.tv_pay).performClick(); // WeChat: the SDK's call, no balance change
        TestServer.waitFor(PayTest::wxSendReqMade);
        PrivilegeActivity again = privileges(new Intent(RuntimeEnvironment.getApplication(), PrivilegeActivity.class));
        // Neither the balance nor the button label changed after the WeChat attempt.
        assertEquals(money, again.getMPrivilege().getUser_money());
        assertEquals("立即获取", text(again, R.id.btnOk));
    }

    @Test
    public void recommendSlotBoughtForMyCircle() throws Exception {
        AppData.Companion.setUser(new UserBean("2"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The circle home fragment has the tag "circleHome", and its list is full once it holds
        // three circles.
        PostHomeFragment home = (PostHomeFragment) main.getSupportFragmentManager().findFragmentByTag("circleHome");
        TestServer.waitFor(() -> home.getMFragment().getMCircleLisAdapter().getItemCount() == 3);
        // The grid of recommend slots sits in the header of the circle list.
        RecyclerView grid = home.getMFragment().getMCircleListHeaderViewHolder().getView(R.id.rlv_list);
        // The grid is laid out by hand so its children exist before they are read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals("", text(grid.getChildAt(2), R.id.tv_name)); // the last free slot (PostTest looks at the first)
        grid.getChildAt(2).performClick();
        // A tap on a free slot starts the slot purchase screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayRecommendPositionActivity.class, classOf(intent));
        PayRecommendPositionActivity pay = open(intent);
        TestServer.waitFor(() -> pay.getMData() != null);
        pay.findViewById(R.id.btnOk).performClick();
        // btnOk opens the circle dialog after a server reply, so the test waits for it to exist
        // and be showing.
        TestServer.waitFor(() -> pay.getMCircleClassDialog() != null && pay.getMCircleClassDialog().isShowing());
        Dialog dialog = pay.getMCircleClassDialog();
        RecyclerView circles = dialog.findViewById(R.id.mRecyclerView);
        // The user has one circle to pick from.
        TestServer.waitFor(() -> circles.getAdapter().getItemCount() == 1);
        circles.measure(0, 0);
        circles.layout(0, 0, 1000, 1000);
        // The single circle row is picked before the dialog's first btnOk tap.
        circles.getChildAt(0).performClick();
        dialog.findViewById(R.id.btnOk).performClick(); // the circle, then the amount
        dialog.findViewById(R.id.btnOk).performClick();
        // A bought slot finishes the purchase screen.
        TestServer.waitFor(pay::isFinishing);
        assertEquals("购买首页圈子推荐位3成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> {
            // The grid is laid out again on each check, because the purchase reloads it and its
            // children are rebuilt; the third slot then shows the circle's name.
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 1000);
            return "跳跳球攻略".equals(text(grid.getChildAt(2), R.id.tv_name));
        });
    }

    @Test
    public void recommendSlotBoughtForMyself() throws Exception {
        AppData.Companion.setUser(new UserBean("20"), true);
        // as the follow strip's free slot 关注页用户推荐位2 starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayRecommendPositionActivity.class)
                .putExtra("type", PayRecommendPositionActivity.Companion.getTYPE_USER()).putExtra("id", 5);
        PayRecommendPositionActivity pay = open(intent);
        // With TYPE_USER the dialog opens by itself and offers no circle to pick.
        TestServer.waitFor(() -> pay.getMCircleClassDialog() != null && pay.getMCircleClassDialog().isShowing());
        pay.getMCircleClassDialog().findViewById(R.id.btnOk).performClick(); // straight to the amount
        // A bought slot finishes the purchase screen.
        TestServer.waitFor(pay::isFinishing);
        assertEquals("购买关注页用户推荐位2成功", ShadowToast.getTextOfLatestToast());
        // The recommends records come back as JSON text; (?s) lets the dot match line breaks, and
        // [^}]* keeps recommend_id 5 and join_id "20" inside the same record.
        assertTrue(TestServer.start().records("recommends").matches("(?s).*\"recommend_id\":5,[^}]*\"join_id\":\"20\".*"));
    }
}
