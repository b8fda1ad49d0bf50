/*
 * Gives all test classes one shared StubServer and two polling helpers. start creates the server
 * only on its first call and puts its real port into the app.host system property. waitFor drives
 * the Robolectric main looper while it polls a condition. settle is built on waitFor and finishes
 * once every listed HTTP dispatcher and every AsyncHttpURLConnection thread stays idle. settle
 * reads three of its clients by reflection, so those static fields must already hold clients when
 * it is called.
 */
package com.talrovik.nanguai.tuiyou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.talrovik.nanguai.tuiyou.net.RetrofitManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import stubserver.StubServer;

/**
 * The backend stand-in, started once per test run on a free port of 127.0.0.1, with the app's host
 * setting pointed at it; and waits that let the main looper run while the app's requests finish.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() throws Exception {
        // Synchronized and null-checked so every test class shares one server. The server is
        // started with 0 and its actual port is read back through port() for the property.
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.host", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task already queued on the main looper, so callbacks that finished
            // requests posted there run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is checked only after the condition. A condition that first holds on
            // the last pass still succeeds, and the condition is always read at least once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The pause gives background request threads time to move on between looper passes.
            Thread.sleep(20);
        }
    }

    /**
     * Waits until none of the app's HTTP clients (OkGo's, the game module's OkHttpUtils, Retrofit's, the
     * two upload clients and the WebRTC signalling, a thread per request) has a call running or waiting
     * and the main looper has run their answers, on two looks in a row 20 ms apart: an answer that
     * RxJava or an upload thread takes reaches the main looper just after its call has ended.
     */
    public static void settle() throws Exception {
        // Each Dispatcher counts the calls that are running or queued. The last three dispatchers
        // come from static fields that are read by reflection.
        Dispatcher[] clients = {OkGo.getInstance().getOkHttpClient().dispatcher(),
                OkHttpUtils.getInstance().getOkHttpClient().dispatcher(), dispatcher(RetrofitManager.class, "client"),
                dispatcher(com.talrovik.util.UploadUtil.class, "CLIENT"),
                dispatcher(com.talrovik.nanguai.tuiyou.utils.UploadUtil.class, "client")};
        // A one-element array lets the lambda keep the count of quiet looks in a row between
        // polls.
        int[] quiet = {0};
        waitFor(() -> {
            // These requests don't go through OkHttp, so they are found as live threads with this
            // exact name.
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("AsyncHttpURLConnection"));
            for (Dispatcher calls : clients) {
                busy |= calls.runningCallsCount() + calls.queuedCallsCount() > 0;
            }
            // Any busy look resets the streak. For example, looks of idle, busy, idle, idle return
            // true on the fourth look.
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] == 2;
        });
    }

    /**
     * The field is read with get(null), so it must be static and already hold an OkHttpClient. A
     * null value fails with an exception here rather than being skipped.
     */
    private static Dispatcher dispatcher(Class<?> owner, String field) throws Exception {
        Field client = owner.getDeclaredField(field);
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).dispatcher();
    }
}
