// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: runs a request and answers on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Object value = null;
                Exception failure = null;
                try {
                    // Cancellation is not checked, so a cancelled call that still gets a response
                    // is parsed and answered; the library sends onError with a Canceled
                    // IOException.
                    if (!response.isSuccessful()) throw new IOException("request failed, code " + response.code());
                    if (callback != null) value = callback.parseNetworkResponse(response, id);
                } catch (Exception e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final Object result = value;
                final Exception error = failure;
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (error != null) callback.onError(call, error, id);
                        else callback.onResponse(result, id);
                    }
                });
            }
        });
    }
}
