/*
 * Robolectric tests of the feedback, post-report and machine-report screens, each opened directly
 * for logged-in user 1 and checked by its toast, by its finishing, and by the server's stored
 * records. addPictures seeds two gallery pictures and picks cells from the add-picture selector.
 * pick opens the picker screen the report screen started, taps its first row and passes the
 * picker's result back, as the system would. uploads reads a table's records from the server and
 * counts the uploaded files a record names, and CircleTest uses it too.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.luck.picture.lib.tools.DoubleUtils;
import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.ui.activity.SelectMachineFeedbackTypeActivity;
import com.talrovik.nanguai.tuiyou.ui.activity.SelectMachineListActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.FeedbackActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.UploadMachineScreenshotActivity;
import com.talrovik.nanguai.tuiyou.ui.report.ReportActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Feedback with a picture (and an empty one), reporting a post, reporting a machine. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTestBase {

    /**
     * Started once for the whole class and read by the report test to check the stored report.
     */
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The user is set before the activity is built, so the screen's setup already sees user 1
        // logged in.
        AppData.Companion.setUser(new UserBean("1"), true);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent feedback(int type) {
        // The type extra is always TYPE_FEEDBACK; the argument only sets FeedbackType, which
        // chooses the screen's title, e.g. TYPE_PASSWORD gives 忘记密码.
        return new Intent().putExtra("type", FeedbackActivity.Companion.getTYPE_FEEDBACK()).putExtra("FeedbackType", type);
    }

    /** Taps the first cell of the picture grid (add picture) and picks the gallery's pictures (0 the newest) in the selector. */
    private static void addPictures(Activity screen, int... cells) throws Exception {
        TestMedia.install();
        TestMedia.picture("red.png", Color.RED);
        TestMedia.picture("blue.png", Color.BLUE);
        // The selector is reached through cell 0 of the picture grid, and ShareTest.frames and
        // ShareTest.tapsAnew(DoubleUtils.class) are called before that tap.
        RecyclerView pictures = screen.findViewById(R.id.mRecyclerViewPic);
        ShareTest.frames();
        ShareTest.tapsAnew(DoubleUtils.class);
        pictures.getChildAt(0).performClick();
        TestMedia.pick(screen, cells);
    }

    /** How many uploaded files the picture field of the record (of the table) whose text field holds the text names. */
    static int uploads(String table, String textField, String text, String pictureField) throws Exception {
        for (JsonElement record : JsonParser.parseString(TestServer.start().records(table)).getAsJsonArray()) {
            JsonObject r = record.getAsJsonObject();
            // The first record whose text field equals the text is used, and the count is the
            // pieces of the split minus one, e.g. "a/up/x.png,b/up/y.png" splits into 3 pieces and
            // gives 2.
            if (r.get(textField).getAsString().equals(text)) return r.get(pictureField).getAsString().split("/up/").length - 1;
        }
        // No matching record fails the test rather than returning 0.
        throw new AssertionError("no record of " + text);
    }

    @Test
    public void feedbackWithPictureIsSent() throws Exception {
        FeedbackActivity screen = open(FeedbackActivity.class, feedback(FeedbackActivity.Companion.getTYPE_FEEDBACK()));
        assertEquals("意见反馈", screen.getTitle().toString());
        ((EditText) screen.findViewById(R.id.mContentEdit)).setText("推币机A2画面卡顿");
        // Cells 0 and 1 pick both seeded pictures, so the stored opinion names two uploads.
        addPictures(screen, 0, 1);
        screen.findViewById(R.id.mBtnPublish).performClick();
        TestServer.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(2, uploads("opinions", "opinion_content", "推币机A2画面卡顿", "opinion_img"));
    }

    @Test
    public void emptyFeedbackCannotBeSent() {
        FeedbackActivity screen = open(FeedbackActivity.class, feedback(FeedbackActivity.Companion.getTYPE_PASSWORD()));
        assertEquals("忘记密码", screen.getTitle().toString());
        // The button starts disabled, stays disabled for whitespace-only text and is enabled only
        // by real text, all without a server call.
        assertFalse(screen.findViewById(R.id.mBtnPublish).isEnabled());
        ((EditText) screen.findViewById(R.id.mContentEdit)).setText("   ");
        assertFalse(screen.findViewById(R.id.mBtnPublish).isEnabled());
        ((EditText) screen.findViewById(R.id.mContentEdit)).setText("忘记了");
        assertTrue(screen.findViewById(R.id.mBtnPublish).isEnabled());
    }

    @Test
    public void postIsReported() throws Exception {
        ReportActivity screen = open(ReportActivity.class, new Intent().putExtra("id", 4));
        RecyclerView reasons = screen.findViewById(R.id.mRecyclerView);
        // The reasons arrive from the server, so the wait lasts until at least four rows are
        // drawn; the row at index 1 is 广告骚扰.
        TestServer.waitFor(() -> ShareTest.frames() && reasons.getChildCount() >= 4);
        reasons.getChildAt(1).performClick();
        screen.findViewById(R.id.title_bar_btn_more).performClick();
        TestServer.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // The substring needs report_reason and report_join_id next to each other in that order,
        // with the post id 4 stored as a string.
        assertTrue(server.records("reports").contains("\"report_reason\":\"广告骚扰\",\"report_join_id\":\"4\""));
    }

    /** Opens the picker screen the report screen started, taps its first row and hands its answer back. */
    private static void pick(Activity screen, Class<? extends Activity> pickerClass) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each pick consumes exactly the
        // one start that its button click caused.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(pickerClass.getName(), started.getComponent().getClassName());
        // The picker is built from the very intent that was started, so it sees the extras the
        // report screen put in.
        Activity picker = Robolectric.buildActivity(pickerClass, started).setup().get();
        RecyclerView rows = picker.findViewById(R.id.mRecyclerView);
        TestServer.waitFor(() -> ShareTest.frames() && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and data are handed back for the started intent, which fills in
        // the report screen's selection.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void machineIsReportedWithScreenshot() throws Exception {
        UploadMachineScreenshotActivity screen = open(UploadMachineScreenshotActivity.class, null);
        screen.findViewById(R.id.btn_select_machine).performClick();
        pick(screen, SelectMachineListActivity.class);
        assertEquals("推币机A1", ((TextView) screen.findViewById(R.id.item_name)).getText().toString());
        screen.findViewById(R.id.btn_select_type).performClick();
        pick(screen, SelectMachineFeedbackTypeActivity.class);
        assertEquals("外挂作弊", ((TextView) screen.findViewById(R.id.btn_select_text)).getText().toString());
        ((EditText) screen.findViewById(R.id.mContentEdit)).setText("有人用外挂");
        // Only cell 0 is picked, and the stored report names one upload.
        addPictures(screen, 0); // one screenshot at most
        assertTrue(screen.findViewById(R.id.mBtnPublish).isEnabled());
        screen.findViewById(R.id.mBtnPublish).performClick();
        TestServer.waitFor(() -> "提交成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals(1, uploads("violents", "violent_content", "有人用外挂", "violent_img"));
    }
}
