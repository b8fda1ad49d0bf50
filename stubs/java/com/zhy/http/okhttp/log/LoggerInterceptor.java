// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: logs requests (and responses) with android.util.Log.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logs method and URL only; the library also logs headers and a text request body.
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            ResponseBody peek = response.peekBody(64 * 1024);
            Log.d(tag, response.code() + " " + request.url() + " " + peek.string());
        }
        return response;
    }
}
