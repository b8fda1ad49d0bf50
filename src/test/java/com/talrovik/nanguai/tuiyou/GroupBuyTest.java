/*
 * Drives the group-buy screen under Robolectric against the test server. groupBuy logs a user in
 * and returns the page once its server-loaded title shows. openGroupFor walks the code dialog and
 * the info dialog up to the pay dialog. shareStarted checks that a finished payment starts the
 * share screen for the page's group and the paying user. The Alipay test sets a result status on
 * PayTask that the @After hook clears, and the WeChat test hands a paid response to
 * WXPayEntryActivity itself because the SDK's own request fails its signature check here.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.CommonTabLayout;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity;
import com.talrovik.nanguai.tuiyou.ui.pdd.PddActivity;
import com.talrovik.nanguai.tuiyou.ui.pdd.PddShareActivity;
import com.talrovik.nanguai.tuiyou.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The group-buy page, opening a group and paying, sharing it, WeChat's pay answer. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest extends ServerTestBase {

    /**
     * Runs after every test, so a status set by one test never answers a later test's payment.
     */
    @After
    public void notPaid() {
        PayTask.setTestResultStatus(null);
    }

    /**
     * Saves the user as logged in before the activity is built, because setup reads it; returns
     * only once the title fetched from the server is shown, so callers work on a loaded page.
     */
    static PddActivity groupBuy(String userId) throws Exception {
        AppData.Companion.setUser(new UserBean(userId), true);
        PddActivity pdd = Robolectric.buildActivity(PddActivity.class).setup().get();
        TestServer.waitFor(() -> text(pdd.findViewById(R.id.tv_title_tip)).equals("三人拼团 每日领南瓜"));
        return pdd;
    }

    /**
     * Casts to TextView, so passing another view type fails with ClassCastException rather than
     * returning text.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** The oldest open group of the list (the seed's, opened by 推币达人). */
    private static RecyclerView.ViewHolder oldestGroup(PddActivity pdd) throws Exception {
        RecyclerView list = pdd.findViewById(R.id.mRecyclerView);
        // Waits for at least one row, because findViewHolderForAdapterPosition needs an item count
        // above zero.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying the list out at 1000 by 2000 gives it a size, so it binds view
        // holders; without this the lookup below returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Takes the last adapter position as the oldest group, so with three rows it is position
        // 2.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void groupBuyPageFromGamesTab() throws Exception {
        AppData.Companion.setUser(new UserBean("1"), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The strip has five tabs only after the logged-in user's data arrives; a logged-out user
        // sees four, as MainTest shows.
        TestServer.waitFor(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // Idles the main looper so the tab switch and the fragment it shows are done before the
        // entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600); // the entry ignores taps within 500 ms of the last
        main.findViewById(R.id.ll_collage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PddActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is built into a real
        // PddActivity here.
        PddActivity pdd = Robolectric.buildActivity(PddActivity.class, intent).setup().get();
        TestServer.waitFor(() -> text(pdd.findViewById(R.id.tv_title_tip)).equals("三人拼团 每日领南瓜"));
        assertTrue(text(pdd.findViewById(R.id.tv_rule)).startsWith("1. 每人每天可参加一次拼团"));
        assertNotNull(oldestGroup(pdd));
    }

    /** 我要开团 for the user of the code, up to the pay dialog with the way chosen; returns it. */
    static Dialog openGroupFor(PddActivity pdd, String userCode, String name) throws Exception {
        // Taps 我要开团, then types the user code into the code dialog and confirms it.
        pdd.findViewById(R.id.btn_confirm).performClick();
        Dialog id = pdd.getPddIdDialog();
        ((EditText) id.findViewById(R.id.et_code)).setText(userCode);
        id.findViewById(R.id.btn_confirm).performClick();
        // The info dialog shows only after the server resolves the code, so the name and the ¥9.90
        // price are checked before confirming.
        TestServer.waitFor(() -> pdd.getPddInfoDialog().isShowing());
        assertEquals(name, text(pdd.getPddInfoDialog().findViewById(R.id.tv_name)));
        assertEquals("¥9.90", text(pdd.getPddInfoDialog().findViewById(R.id.tv_sum)));
        pdd.getPddInfoDialog().findViewById(R.id.btn_confirm).performClick();
        // The activity holds no reference to the pay dialog, so it is taken as the latest dialog
        // Robolectric saw shown.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        return pay;
    }

    /**
     * Consumes the next started intent and requires the share screen, the activity's log id, the
     * typed code and the code's user id; code 100003 gives user id 3 and code 100001 gives user id
     * 1 in these tests.
     */
    private static Intent shareStarted(PddActivity pdd, String userCode, String userId) throws Exception {
        Intent share = shadowOf(pdd).getNextStartedActivity();
        assertEquals(PddShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(pdd.getLog_id(), share.getStringExtra("log_id"));
        assertEquals(userCode, share.getStringExtra("user_code"));
        assertEquals(userId, share.getStringExtra("user_id"));
        return share;
    }

    @Test
    public void openGroupAndPayWithAlipay() throws Exception {
        PddActivity pdd = groupBuy("1");
        Dialog pay = openGroupFor(pdd, "100003", "跳跳球");
        // PayTask answers with this status instead of reaching a payment service; the @After hook
        // sets it back to null.
        PayTask.setTestResultStatus("9000");
        // Choosing the Alipay row first decides which payment path btn_confirm takes.
        pay.findViewById(R.id.layout_ali).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        shareStarted(pdd, "100003", "3");
    }

    @Test
    public void shareGroupPoster() throws Exception {
        PddActivity pdd = groupBuy("1");
        // Share on the oldest group's row starts the share screen for log id 1.
        oldestGroup(pdd).itemView.findViewById(R.id.mBtnShare).performClick();
        Intent intent = shadowOf(pdd).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("log_id"));
        PddShareActivity share = Robolectric.buildActivity(PddShareActivity.class, intent).setup().get();
        // Waits for both the owner name and the QR image, since both are filled in after setup.
        TestServer.waitFor(() -> text(share.findViewById(R.id.tv_progress)).equals("推币达人")
                && ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable() != null);
        assertEquals("三人拼团 每日领南瓜", text(share.findViewById(R.id.tv_msg)));
        share.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        // WeChat's signature check always fails under Robolectric, so this logged failure is the
        // proof that the share request reached the SDK.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app signature check failed")));
    }

    @Test
    public void weChatPayAnswerOpensShare() throws Exception {
        PddActivity pdd = groupBuy("1");
        Dialog pay = openGroupFor(pdd, "100001", "小南瓜");
        pay.findViewById(R.id.layout_wechat).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // The same logged failure shows the pay request reached the SDK before the answer is
        // simulated.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed for wechat app signature check failed")));
        // WeChat's answer, as WeChat sends it: paid (errCode 0), to the app's WXPayEntryActivity.
        PayResp resp = new PayResp();
        // errCode 0 marks the response as paid; toBundle writes it into the args bundle that send
        // delivers.
        resp.errCode = 0;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts the entry activity from the application context, so its intent is read from
        // the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        // The share screen is started by the pdd activity once the entry activity has handled the
        // paid answer.
        shareStarted(pdd, "100001", "1");
    }
}
