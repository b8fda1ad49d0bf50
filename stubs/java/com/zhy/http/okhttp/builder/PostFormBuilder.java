// Stand-in for okhttputils (com.zhy.http.okhttp), not served here: builder of a form POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {
    private String url;
    private int id;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder id(int id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        // Null becomes empty text here; the library keeps null, and OkHttp's form builder then
        // throws.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build(), id);
    }
}
