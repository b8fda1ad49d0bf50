/*
 * Drives the Mine tab's record, shop, address and card screens against the test server and asserts
 * on what each screen shows. Each test reaches its first screen through TaskTest.fromTab, which
 * starts Main as a seeded user and taps a Mine entry. Deeper screens are reached with follow,
 * which taps a view and builds whatever activity that tap started, from the started intent. Every
 * row lookup goes through TaskTest.row or waitText, so each assertion first waits for its text to
 * appear while server replies arrive. pause comes before taps that the app's repeat-tap guard
 * could otherwise drop.
 */
package com.talrovik.nanguai.tuiyou;

import static com.talrovik.nanguai.tuiyou.TaskTest.fromTab;
import static com.talrovik.nanguai.tuiyou.TaskTest.find;
import static com.talrovik.nanguai.tuiyou.TaskTest.pause;
import static com.talrovik.nanguai.tuiyou.TaskTest.row;
import static com.talrovik.nanguai.tuiyou.TaskTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrovik.nanguai.tuiyou.ui.activity.AddressListActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.IntegralLogActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.IntegralShopActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.ProDetailActivity;
import com.talrovik.nanguai.tuiyou.ui.card.CardActivity;
import com.talrovik.nanguai.tuiyou.ui.dialog.RedeemIntegralDialog;
import com.talrovik.nanguai.tuiyou.ui.task.IntegralRecordActivity;
import com.talrovik.nanguai.tuiyou.ui.task.RoomRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 南瓜 / 推点 records; room records; the integral shop (catalogue, product,
 * redeeming, redemption records), with too little integral and a physical product with no address;
 * delivery addresses; my cards. Each screen is opened from the Mine tab as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTestBase {

    /**
     * Index of the Mine tab in Main's five-tab bar, passed to fromTab (TaskTest uses 2 for the
     * games tab).
     */
    private static final int MINE = 4;

    /** Taps the view and builds the screen the tap started. */
    private static <T extends Activity> T follow(Activity from, View tap, Class<T> screen) throws Exception {
        // Without the pause, a tap soon after an earlier one in the same test could be ignored by
        // the repeat-tap guard, and no screen would start.
        pause();
        tap.performClick();
        // The start may come only after a server reply, so this waits until the shadow records a
        // started activity; peek leaves it queued for getNextStartedActivity on the next line.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the tap started some other screen, before anything is
        // built from the intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, with the captured
        // intent, so its extras reach the new screen.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * The integral shop as the given seeded user, opened from the Mine tab's shop entry.
     */
    private static IntegralShopActivity shop(String userId) throws Exception {
        return fromTab(userId, MINE, R.id.layout_shop, IntegralShopActivity.class);
    }

    private static ProDetailActivity product(IntegralShopActivity shop, String name) throws Exception {
        // row waits for the catalogue to load and returns the list row holding the name, so the
        // tap lands on that product's row.
        return follow(shop, row(shop.findViewById(R.id.recyclerView), name), ProDetailActivity.class);
    }

    /** Taps 兑换 and waits for the redeem dialog. */
    private static Dialog redeemDialog(ProDetailActivity detail, String price) throws Exception {
        // Waiting for the price text makes sure the product has loaded before 兑换 is tapped, so the
        // dialog is built for this product.
        waitText(detail.findViewById(R.id.tv_pro_integral), price);
        pause();
        detail.findViewById(R.id.btn_exchange).performClick();
        // Requiring a showing RedeemIntegralDialog, not just any latest dialog, keeps an earlier
        // dialog from being taken as the redeem dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedeemIntegralDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only taps the redeem button, after a pause for the repeat-tap guard; each caller checks the
     * outcome itself.
     */
    private static void redeem(Dialog dialog) throws Exception {
        pause();
        dialog.findViewById(R.id.btn_redeem_integral).performClick();
    }

    @Test
    public void pumpkinAndTuiDianRecords() throws Exception {
        // User 2's 南瓜 and 推点 records come from two Mine entries that both open
        // IntegralRecordActivity.
        IntegralRecordActivity pumpkins = fromTab("2", MINE, R.id.tv_integral, IntegralRecordActivity.class);
        // A spend shows with its sign: the coin-in record reads -120 in the 南瓜 list.
        assertEquals("-120", ((TextView) row(pumpkins.getWindow().getDecorView(), "推币机A1投币").findViewById(R.id.tv_points)).getText().toString());
        IntegralRecordActivity points = fromTab("2", MINE, R.id.tv_tui_dian, IntegralRecordActivity.class);
        assertEquals("+5", ((TextView) row(points.getWindow().getDecorView(), "拼团奖励").findViewById(R.id.tv_points)).getText().toString());
        // find does not wait; it runs right after row has already waited for this list to load, so
        // a 南瓜 record showing here would fail the test.
        assertNull(find(points.getWindow().getDecorView(), "推币机A1投币"));
    }

    @Test
    public void roomRecords() throws Exception {
        RoomRecordActivity rooms = fromTab("1", MINE, R.id.layout_room, RoomRecordActivity.class);
        // The record row is found by its entry-time text; its money column must read 20.
        View record = row(rooms.getWindow().getDecorView(), "进入时间：2024-03-06 20:00:00"); // the seeded record
        assertEquals("20", ((TextView) record.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void catalogueAndProductDetail() throws Exception {
        IntegralShopActivity shop = shop("1");
        // Waiting for the 10推点 product means the catalogue reply has been shown, so the balance
        // next to it is filled in.
        waitText(shop.findViewById(R.id.recyclerView), "10推点");
        // The balance must be digits only, with no unit or sign.
        assertTrue(((TextView) shop.findViewById(R.id.tv_money)).getText().toString().matches("\\d+"));
        ProDetailActivity detail = product(shop, "南瓜抱枕");
        // The price text is waited for first, so the name and type are read only after the detail
        // has loaded.
        waitText(detail.findViewById(R.id.tv_pro_integral), "200积分");
        assertEquals("南瓜抱枕", ((TextView) detail.findViewById(R.id.tv_pro_name)).getText().toString());
        assertEquals("实物商品", ((TextView) detail.findViewById(R.id.tv_pro_type)).getText().toString());
    }

    @Test
    public void redeemPhysicalProductToTheDefaultAddress() throws Exception {
        // User 1 has a default address, so a physical product can be redeemed straight away.
        IntegralShopActivity shop = shop("1");
        TextView balance = shop.findViewById(R.id.tv_money);
        // The product row and the balance come in the same reply, so waiting for the row means
        // before is read from a filled-in balance.
        row(shop.findViewById(R.id.recyclerView), "南瓜抱枕"); // the balance comes with the products
        int before = Integer.parseInt(balance.getText().toString());
        ProDetailActivity detail = product(shop, "南瓜抱枕");
        Dialog dialog = redeemDialog(detail, "200积分");
        // With an address on file the dialog shows its selected-address layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_select_data).getVisibility());
        redeem(dialog);
        // A successful redemption finishes the detail screen, so waiting for that means the
        // server's answer has come back.
        TestServer.waitFor(detail::isFinishing);
        assertEquals("兑换成功！", ShadowToast.getTextOfLatestToast());
        // The shop is still alive under the detail and updates its balance in place: e.g. with a
        // balance of 1000 before, it must now read 800.
        assertEquals(String.valueOf(before - 200), balance.getText().toString());
        // The redemption log is opened from the same shop, and the new record shows -200 against
        // the product.
        IntegralLogActivity log = follow(shop, shop.findViewById(R.id.tv_log), IntegralLogActivity.class);
        assertEquals("-200", ((TextView) row(log.findViewById(R.id.announce_rv), "南瓜抱枕").findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void redeemWithTooLittleIntegralIsRefused() throws Exception {
        // User 3 cannot afford the 50-integral 10推点 product.
        ProDetailActivity detail = product(shop("3"), "10推点");
        redeem(redeemDialog(detail, "50积分"));
        // The refusal arrives as a toast, and the detail screen stays open.
        TestServer.waitFor(() -> ShadowToast.showedToast("积分不足"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void physicalProductWithoutAddressIsNotRedeemed() throws Exception {
        // User 2 has no delivery address.
        ProDetailActivity detail = product(shop("2"), "南瓜抱枕");
        Dialog dialog = redeemDialog(detail, "200积分");
        // Without an address the dialog shows its no-address layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_noselect_data).getVisibility());
        redeem(dialog);
        // The toast is read straight after the tap, without waiting, and the dialog and detail
        // screen must both still be up.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(detail.isFinishing());
        dialog.findViewById(R.id.btn_select_address).performClick();
        // The address list starts synchronously from the dialog's button, so it is read without
        // waiting.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), pick.getComponent().getClassName());
        // isSelect true opens the address list for picking an address rather than just managing
        // addresses.
        assertTrue(pick.getBooleanExtra("isSelect", false));
    }

    @Test
    public void redemptionRecords() throws Exception {
        IntegralShopActivity shop = shop("1");
        // The log opens from the shop's 兑换记录 entry and lists user 1's earlier redemption of 10推点
        // as -50.
        IntegralLogActivity log = follow(shop, shop.findViewById(R.id.tv_log), IntegralLogActivity.class);
        assertEquals("兑换记录", ((TextView) log.findViewById(R.id.header_title)).getText().toString());
        View record = row(log.findViewById(R.id.announce_rv), "10推点");
        assertEquals("-50", ((TextView) record.findViewById(R.id.tv_money)).getText().toString());
        // The back button in the header finishes the log.
        log.findViewById(R.id.btn_back).performClick();
        assertTrue(log.isFinishing());
    }

    private static void addAddress(AddressListActivity list, String person, String detail) throws Exception {
        // Fills the add-address form with the given person and detail line, a fixed phone and
        // region, and confirms it.
        list.findViewById(R.id.btn_add_address).performClick();
        // The add button shows the form synchronously, so it is ShadowDialog's latest dialog.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_person)).setText(person);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000003");
        ((EditText) form.findViewById(R.id.et_region)).setText("浙江省 杭州市 西湖区");
        ((EditText) form.findViewById(R.id.et_detail)).setText(detail);
        // The positive button submits the form.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // row waits until the new address is listed, so the next call starts from a list that
        // already holds it.
        row(list.findViewById(R.id.announce_rv), detail);
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() throws Exception {
        // Adds two addresses for user 3, makes the second one the default, then deletes the first;
        // the default mark must move to the second and stay there.
        AddressListActivity list = fromTab("3", MINE, R.id.layout_address, AddressListActivity.class);
        View rv = list.findViewById(R.id.announce_rv);
        addAddress(list, "跳跳球", "文三路1号");
        addAddress(list, "跳跳球家", "文三路2号");
        // Taps set-default on the second address.
        row(rv, "文三路2号").findViewById(R.id.btn_set_default).performClick();
        // The row is found again on every poll because the list rebinds its rows, so an earlier
        // view may show stale text.
        TestServer.waitFor(() -> "默认地址".equals(((TextView) row(rv, "文三路2号").findViewById(R.id.btn_set_default)).getText().toString()));
        // Setting a new default puts 设为默认 back on the other address.
        assertEquals("设为默认", ((TextView) row(rv, "文三路1号").findViewById(R.id.btn_set_default)).getText().toString());
        row(rv, "文三路1号").findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmed delete goes to the server and then refreshes the list; idle runs the main
        // looper on each poll so the refresh is shown.
        TestServer.waitFor(() -> {
            TaskTest.idle();
            return find(rv, "文三路1号") == null;
        });
        // Deleting the non-default address leaves the default mark where it was.
        assertEquals("默认地址", ((TextView) row(rv, "文三路2号").findViewById(R.id.btn_set_default)).getText().toString());
    }

    @Test
    public void cardsAreListedAndUsed() throws Exception {
        CardActivity cards = fromTab("1", MINE, R.id.layout_card, CardActivity.class);
        // Card rows come from mRecyclerView, not announce_rv as on the other lists.
        View card = row(cards.findViewById(R.id.mRecyclerView), "免费推币券");
        // The count is waited for within the card's row; user 1 holds two of this card.
        waitText(card, "x2");
        // This card can be used, while the 双倍积分卡 card's use button is disabled.
        assertTrue(card.findViewById(R.id.btn_use).isEnabled());
        assertFalse(row(cards.findViewById(R.id.mRecyclerView), "双倍积分卡").findViewById(R.id.btn_use).isEnabled());
        card.findViewById(R.id.btn_use).performClick();
        // Using one card lowers the count from x2 to x1, and the row is found again because the
        // list rebinds after the change.
        waitText(row(cards.findViewById(R.id.mRecyclerView), "免费推币券"), "x1");
        assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
    }
}
