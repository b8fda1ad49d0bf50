/*
 * Wraps HttpURLConnection in two blocking helpers, get and post. Each opens a connection with
 * 5-second connect and read timeouts, sends the request on the calling thread, and passes the
 * response body stream to an optional ResponseHandler. Every failure is caught and logged under
 * TAG rather than thrown, so the only sign of failure to a caller is that the handler is not
 * called. readStream lets a handler turn that stream into a String.
 */
package app.net.metrics;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
    public static final String TAG = "HttpRequest";

    /**
     * Receives the open response body. The connection is disconnected as soon as onResponse
     * returns, so the stream has to be consumed inside it.
     */
    public interface ResponseHandler {
        void onResponse(InputStream is);
    }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes the bytes with the platform default
     * charset. Returns null if reading fails, and leaves the input stream open.
     */
    public static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = is.read(buffer);
            while(read != -1) {
                bo.write(buffer, 0, read);
                read = is.read(buffer);
            }
            bo.close();
            return bo.toString();
        } catch (Exception e) {
            Log.e(TAG, "streamToString", e);
            return null;
        }
    }

    /**
     * Joins params as key=value pairs with '&' in the map's iteration order, for example {a=1,
     * b=2} gives "a=1&b=2". Nothing is URL-encoded and no '?' is added before the query is
     * appended to url.
     */
    public static void get(String url, Map<String, String> params, @Nullable ResponseHandler handler) {
        try {
            StringBuilder sb = new StringBuilder();
            if(params != null) {
                boolean isFirst = true;
                for(String p: params.keySet()) {
                    if(!isFirst)
                        sb.append("&");
                    sb.append(p).append("=").append(params.get(p));
                    isFirst = false;
                }
            }
            url = url + sb.toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // getInputStream throws for status 400 and above, which lands in the catch. The
            // handler therefore runs before the status check, and the failure branch below only
            // sees codes such as 204 or an unfollowed 3xx.
            InputStream in = conn.getInputStream();
            if (handler != null)
                handler.onResponse(in);
            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
                Log.d(TAG, "Get request success");
            else
                Log.e(TAG, "Get request failed, " + responseCode + ", " + conn.getResponseMessage());
            conn.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "JsonGet", e);
        }
    }

    public static void post(String url, byte[] body, ResponseHandler handler) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(body);
            dos.flush();
            dos.close();
            // Unlike get, the status is checked before reading, so the handler runs only for 200.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "Post request success");
                InputStream in = conn.getInputStream();
                if (handler != null)
                    handler.onResponse(in);
            }
            else
                Log.e(TAG, "Post request failed, " + conn.getResponseCode() + ", " + conn.getResponseMessage());
            conn.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "JsonPost", e);
        }
    }
}
