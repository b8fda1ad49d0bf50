// Stand-in for OkGo 3 (com.lzy.okgo), not served here: self-typed request builder; runs the call over OkHttp 3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected Object tag;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return (R) this;
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    protected abstract okhttp3.Request buildRequest();

    /** Runs the call; converts the body off the main thread, then answers on the main thread. */
    public void execute(final Callback<T> callback) {
        okhttp3.Request request = buildRequest().newBuilder().tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Every non-2xx code fails here; the library fails only 404 and codes from 500
                    // up, and converts the other answers.
                    if (!response.isSuccessful()) throw new IOException("request failed, code " + response.code());
                    // Converts with the callback even after converter() was set; the library's
                    // getConverter uses a set converter first and falls back to the callback.
                    deliver(call, callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    deliver(call, callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** A call cancelled by its tag answers nobody. */
    private void deliver(final Call call, final Callback<T> callback, final T body, final Throwable error) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                Response<T> response = new Response<>(body, error);
                if (error == null) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
