/*
 * Collects playback statistics from a StatsSource and posts them as JSON metrics. start() creates
 * a one-thread scheduled executor that runs collectStats every STATS_PERIOD_SECONDS and flushStats
 * every REPORT_PERIOD_SECONDS. collectStats appends one sample to pendingStats, and flushStats
 * sends the accumulated array in one bulk POST; with periods of 2 s and 10 s, a batch holds about
 * five samples. Both tasks share one thread, so they never overlap, and each blocking POST delays
 * the next task. reportEnd sends a final metric through the same executor, so it must come after
 * start() and before stop().
 */
package app.net.metrics;

import com.Utilities.HostSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.xbright.lebwebrtcsdk.LEBWebRTCStatsReport;

import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    public static final String TAG = "LEBWebRTCReporter";

    public static final boolean DEBUG_ENABLED = false;
    public static final long STATS_PERIOD_SECONDS = 2;
    public static final long REPORT_PERIOD_SECONDS = 10;
    public static final String UUID_KEY = "lebwebrtc_uuid";

    public static final String BULK_PATH = "/report_metric_bulk";
    public static final String SINGLE_PATH = "/report_metric";

    public static final String BOOT_METRIC = "lebwebrtc_client_boot";
    public static final String STATS_METRIC = "lebwebrtc_client_stats";
    public static final String END_METRIC = "lebwebrtc_client_end";

    /**
     * Installation identifier that initUuid loads from or saves to the default SharedPreferences;
     * it is sent as "uuid" in every metric.
     */
    public String uuid;
    /**
     * bulkUrl and singleUrl are computed from baseUrl once, at construction. Change the base
     * through setBaseUrl so both are rebuilt; assigning baseUrl alone leaves them on the old host.
     */
    public String baseUrl = HostSetting.url("https://telemetry.example");
    public String bulkUrl = baseUrl + BULK_PATH;
    public String singleUrl = baseUrl + SINGLE_PATH;

    public ScheduledExecutorService scheduler;
    /**
     * Samples waiting for the next flush. Null means nothing has been collected since the last
     * flush, which lets flushStats skip the POST.
     */
    public JSONArray pendingStats;
    /**
     * Cleared after the first collected sample, so the boot metric is sent at most once per
     * instance.
     */
    public boolean bootPending = true;
    public final StatsSource source;

    /**
     * getReport is only called after isReady returns true, and a null report is skipped.
     */
    public interface StatsSource {
        public boolean isReady();
        public LEBWebRTCStatsReport getReport();
    }


    /**
     * Each reason's code is sent as "end_state", for example 1 for END_BY_START_FAILED.
     */
    public enum ReportEndReason {
        END_BY_NORMAL_EXIT(0),
        END_BY_START_FAILED(1),
        END_BY_PLAYBACK_FAILED(2);
        public final int code;

        ReportEndReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public StatsReporter(Context context, @NonNull StatsSource source) {
        initUuid(context);
        this.source = source;
    }

    /**
     * Reuses a stored identifier if there is one. Otherwise it generates a random UUID and saves
     * it with apply(), which writes asynchronously, so later launches report the same value.
     */
    private void initUuid(Context context) {
        if (uuid != null && !uuid.isEmpty())
            return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String u = sp.getString(UUID_KEY, null);
        if (u == null || u.isEmpty()) {
            u = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UUID_KEY, u);
            editor.apply();
        }
        uuid = u;
        Log.d(TAG, "uuid: " + uuid);
    }

    /**
     * Combines start-up delays from the first ready report with device fields. It runs on the
     * scheduler thread, blocks that thread until the POST finishes, and only logs failures.
     */
    private void reportBoot(@NonNull LEBWebRTCStatsReport report) {
        try {
            JSONObject object = new JSONObject();
            object.put("metric", BOOT_METRIC);
            object.put("timestamp", System.currentTimeMillis());
            object.put("uuid", uuid);

            addVideoStartInfo(object, report);
            addDeviceInfo(object);
            String content = object.toString();
            // The empty handler leaves the response body unread.
            HttpRequest.post(singleUrl, content.getBytes(), (InputStream in) -> {});
        } catch (Exception e) {
            Log.e(TAG, "reportStartPlayback, " + e.toString());
        }
    }

    /**
     * Both tasks first run after one period, at 10 s and 2 s. Each call adds another pair of
     * periodic tasks to the same executor.
     */
    public void start() {

        if(scheduler == null)
            scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(() -> flushStats(), REPORT_PERIOD_SECONDS, REPORT_PERIOD_SECONDS, TimeUnit.SECONDS);
        scheduler.scheduleAtFixedRate(() -> collectStats(), STATS_PERIOD_SECONDS, STATS_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private void sendSingle(JSONObject object) {
        HttpRequest.post(singleUrl, object.toString().getBytes(),
                (InputStream s) -> {});
    }

    /**
     * Builds the end metric on the caller's thread and sends it on the scheduler thread. Playback
     * counters are added only when the start did not fail and the source is ready. Otherwise the
     * metric carries only identity, reason and device fields.
     */
    public void reportEnd(ReportEndReason reason) {
        Log.i(TAG, "reportEnd, " + reason.name());
        try {
            JSONObject object = new JSONObject();
            object.put("metric", END_METRIC);
            object.put("timestamp", System.currentTimeMillis());
            object.put("uuid", uuid);
            object.put("end_state", reason.getCode());

            addDeviceInfo(object);

            if (reason != ReportEndReason.END_BY_START_FAILED && source.isReady()) {
                LEBWebRTCStatsReport report = source.getReport();
                if (report != null) {
                    object.put("video_dec_fps", Math.round(report.mVideoDecodeFps));
                    object.put("video_dec_avg_fps", Math.round(report.mVideoDecoderAvgFps));
                    object.put("video_render_fps", Math.round(report.mVideoRenderFps));
                    object.put("video_render_received", report.mVideoRenderReceived);
                    object.put("video_render_dropped", report.mVideoRenderDropped);
                    object.put("totalFrozenTime", report.mTotalFrozenTimeMs);
                    // The fraction is scaled by 1000 and rounded, so 0.0123 becomes 12.
                    object.put("frozenRate_1e3", Math.round(report.mFrozenRate * 1e3));
                    object.put("video_bitrate", report.mVideoBitrate);
                    object.put("video_frame_decoded", report.mFramesDecoded);
                    object.put("video_frame_dropped", report.mFramesDropped);
                    object.put("video_frame_received", report.mFramesReceived);
                    object.put("video_pkt_lost", report.mVideoPacketsLost);
                    object.put("video_pkt_received", report.mVideoPacketsReceived);
                    object.put("video_delay", report.mVideoDelayMs);
                    object.put("video_jitter_delay", report.mVideoJitterBufferDelayMs);
                    object.put("video_nack", report.mVideoNacksSent);
                    object.put("audio_pkt_lost", report.mAudioPacketsLost);
                    object.put("audio_pkt_received", report.mAudioPacketsReceived);
                    object.put("audio_bitrate", report.mAudioBitrate);
                    object.put("audio_delay", report.mAudioDelayMs);
                    object.put("audio_jitter_delay", report.mAudioJitterBufferDelayMs);
                    object.put("audio_nack", report.mAudioNacksSent);
                    object.put("rtt", report.mRTT);
                    object.put("avg_bitrate", report.mAverageBitRate);
                    object.put("playback_time", report.mPlayTimeMs);
                }
            }

            // Needs start() to have created the executor and stop() not to have been called yet.
            // Otherwise execute throws, and the error is only logged. A task queued before stop()
            // still runs, because shutdown lets already queued one-shot tasks finish.
            scheduler.execute(() -> sendSingle(object));
        } catch (Exception e) {
            Log.e(TAG, "reportEnd, " + e.toString());
        }
    }

    public void setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
        bulkUrl = this.baseUrl + BULK_PATH;
        singleUrl = this.baseUrl + SINGLE_PATH;
    }

    private void addDeviceInfo(JSONObject object) throws JSONException {
        object.put("platform", "Android");
        object.put("android_sdk", Build.VERSION.SDK_INT);
        object.put("release", Build.VERSION.RELEASE);
        object.put("brand", Build.BRAND);
        object.put("device", Build.DEVICE);
        object.put("id", Build.ID);
        object.put("hardware", Build.HARDWARE);
        object.put("manufacture", Build.MANUFACTURER);
        object.put("model", Build.MODEL);
        object.put("product", Build.PRODUCT);
    }

    /**
     * A JSONException stops the remaining puts but is caught here, so the boot metric is still
     * sent with whatever fields were added.
     */
    public void addVideoStartInfo(JSONObject object, LEBWebRTCStatsReport report) {
        try {
            object.put("video_width", report.mFrameWidth);
            object.put("video_height", report.mFrameHeight);
            object.put("video_first_pkt_delay", report.mFirstVideoPacketDelayMs);
            object.put("video_first_frame_delay", report.mFirstFrameRenderDelayMs);
            object.put("audio_first_pkt_delay", report.mFirstAudioPacketDelayMs);
        } catch (JSONException e) {
            Log.e(TAG, "startPlaybackStats, " + e.toString());
        }
    }

    /**
     * Records nothing until the source is ready and returns a report, so neither the boot metric
     * nor any sample exists before playback data does.
     */
    private void collectStats() {
        if (!source.isReady())
            return;
        LEBWebRTCStatsReport report = source.getReport();
        if (report == null)
            return;
        // The first available report is also sent once as the boot metric
        if (bootPending) {
            reportBoot(report);
            // Cleared even if the boot POST failed, because reportBoot catches its own errors; the
            // boot metric is not retried.
            bootPending = false;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("timestamp", System.currentTimeMillis());
            object.put("uuid", uuid);
            object.put("video_dec_fps", Math.round(report.mVideoDecodeFps));
            object.put("video_dec_avg_fps", Math.round(report.mVideoDecoderAvgFps));
            object.put("video_render_fps", Math.round(report.mVideoRenderFps));
            object.put("video_render_received", report.mVideoRenderReceived);
            object.put("video_render_dropped", report.mVideoRenderDropped);
            object.put("totalFrozenTime", report.mTotalFrozenTimeMs);
            object.put("frozenRate_1e3", Math.round(report.mFrozenRate * 1e3));
            object.put("video_bitrate", report.mVideoBitrate);
            object.put("video_frame_decoded", report.mFramesDecoded);
            object.put("video_frame_dropped", report.mFramesDropped);
            object.put("video_frame_received", report.mFramesReceived);
            object.put("video_pkt_lost", report.mVideoPacketsLost);
            object.put("video_pkt_received", report.mVideoPacketsReceived);
            object.put("video_delay", report.mVideoDelayMs);
            object.put("video_jitter_delay", report.mVideoJitterBufferDelayMs);
            object.put("video_nack", report.mVideoNacksSent);
            object.put("audio_pkt_lost", report.mAudioPacketsLost);
            object.put("audio_pkt_received", report.mAudioPacketsReceived);
            object.put("audio_bitrate", report.mAudioBitrate);
            object.put("audio_delay", report.mAudioDelayMs);
            object.put("audio_jitter_delay", report.mAudioJitterBufferDelayMs);
            object.put("audio_nack", report.mAudioNacksSent);
            object.put("rtt", report.mRTT);
            object.put("avg_bitrate", report.mAverageBitRate);
            object.put("playback_time", report.mPlayTimeMs);
            // The array is created lazily, so a period with no samples leaves it null and
            // flushStats sends nothing.
            if (pendingStats == null)
                pendingStats = new JSONArray();
            pendingStats.put(object);
        } catch (Exception e) {
            Log.e(TAG, "collect stats failed", e);
        }
    }

    private void flushStats() {
        try {
            if (pendingStats == null)
                return;
            // Produces {"metric": STATS_METRIC, "bulk": [samples...]} for bulkUrl.
            JSONObject o = new JSONObject();
            o.put("metric", STATS_METRIC);
            o.put("bulk", pendingStats);
            // The batch is detached before the POST. Later samples start a new array, and a failed
            // POST loses this batch rather than resending it.
            pendingStats = null;
            String content = o.toString();
            HttpRequest.post(bulkUrl, content.getBytes(), (InputStream in) -> {});
        } catch (Exception e) {
            Log.e(TAG, "reportStats, " + e.toString());
        }
    }

    /**
     * shutdown cancels the periodic tasks, so samples still in pendingStats are never flushed. The
     * executor is not replaced, so calling start() after stop() throws RejectedExecutionException.
     */
    public void stop() {
        try {
            if (scheduler != null) {
                scheduler.shutdown();
            }
        }catch (Exception e) {
            Log.e(TAG, "stop got an exception", e);
        }
    }
}
