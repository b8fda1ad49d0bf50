/*
 * A HashMap of request parameters that adds a chaining add method and renders itself as JSON-like
 * text in toString. The newInstance factories start a map with the user id under the bundle
 * user-id key. The no-argument one adds it only when AppData reports a login; the boolean one adds
 * it whenever the caller passes true. Entries come out in HashMap iteration order, not the order
 * they were added.
 */
package com.talrovik.nanguai.tuiyou.api;

import androidx.annotation.NonNull;

import com.talrovik.nanguai.tuiyou.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * HttpBody 主要用于保存提交的参数
 */
public class HttpBody extends HashMap<String, Object> {

    @Override
    public Object put(String key, Object value) {
        return super.put(key, value);
    }

    /**
     * Stores the pair and returns this map, so calls chain, e.g. add("a", 1).add("b", "x").
     */
    public HttpBody add(String key, Object value) {
        put(key, value);
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return toJson();
    }

    /**
     * 将保存的参数转换为类似Json的字符串，Integer和Long不加引号，其余值加引号；
     * 值引用自身时输出 "(this Map)"，避免无限递归。
     *
     * @return 转换的Json
     */
    public String toJson() {
        Iterator<Map.Entry<String, Object>> i = entrySet().iterator();
        if (!i.hasNext()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        while (true) {
            Map.Entry<String, Object> e = i.next();
            String key = e.getKey();
            Object value = e.getValue();
            sb.append("\"" + key + "\"");
            sb.append(':');
            // Integer and Long values are written bare, e.g. 5 gives "n":5; any other value, null
            // included, is quoted, so null gives "n":"null".
            if (value instanceof Integer || value instanceof Long) if (value == this) sb.append("(this Map)");
            else sb.append(value);
            else sb.append(value == this ? "(this Map)" : "\"" + value + "\"");
            if (!i.hasNext()) return sb.append('}').toString();
            sb.append(',').append(' ');
        }
    }
    /*** 创建一个实例
     * @return HttpBody
     */
    public static HttpBody newInstance() {
        HttpBody instance = new HttpBody();
        String username = AppData.Companion.getUserId();

        if ( AppData.Companion.isLogin() ) {
            instance.add(Constants.Companion.getBUNDLE_USER_ID(), username);
        }
        return instance;
    }

    public static HttpBody newInstance(boolean login) {
        HttpBody instance = new HttpBody();
        if (login){
            String username = AppData.Companion.getUserId();
            instance.add(Constants.Companion.getBUNDLE_USER_ID(), username);
        }

        return instance;
    }
}
