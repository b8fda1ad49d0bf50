/*
 * Sends one HTTP request off the caller's thread and reports the outcome through AsyncHttpEvents.
 * send starts a new thread running sendHttpMessage, which opens the connection, sets timeouts and
 * headers, writes a UTF-8 body only for POST, and reads the whole answer before decoding it. The
 * callbacks run on that worker thread, so a listener that touches views must move back to the UI
 * thread itself. The fields never change after construction, so calling send again repeats the
 * same request.
 */
package com.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request (used for the WebRTC signalling) sent with HttpURLConnection on its own thread;
 * the body of a 200 answer, or the reason of a failure, is given to the events on that thread.
 */
public class AsyncHttpURLConnection {
    /**
     * Used for both the connect and the read timeout, so a server that stays silent ends in
     * onHttpError after about 8 seconds of connecting or 8 seconds of a stalled read.
     */
    private static final int TIMEOUT_MS = 8000;

    private final String method;
    private final String url;
    private final String message;
    private final String origin;
    private final String contentType;
    private final AsyncHttpEvents events;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public AsyncHttpURLConnection(String method, String url, String message, String origin,
                                  String contentType, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.origin = origin;
        this.contentType = contentType;
        this.events = events;
    }

    public void send() {
        // Each call makes a new thread that nothing joins or cancels.
        new Thread(this::sendHttpMessage, "AsyncHttpURLConnection").start();
    }

    private void sendHttpMessage() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A null message is sent as an empty body. The byte count, not the character count,
            // sets the fixed length: "é" is one character but two bytes.
            byte[] body = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.addRequestProperty("origin", origin);
            // Only POST writes a body; for any other method the message is ignored.
            boolean doOutput = "POST".equals(method);
            if (doOutput) {
                connection.setDoOutput(true);
                // Fixed-length mode sends the length up front and streams without buffering, so
                // exactly body.length bytes must follow. It has to be set before the connection
                // connects.
                connection.setFixedLengthStreamingMode(body.length);
            }
            // A null contentType falls back to UTF-8 plain text.
            connection.setRequestProperty("Content-Type", contentType == null ? "text/plain; charset=utf-8" : contentType);
            // A POST with an empty body declares length 0 and never opens the output stream.
            if (doOutput && body.length > 0) {
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // If no body was written, this is the call that actually sends the request.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // getHeaderField(null) gives the status line, so the error carries the server's
                // code and reason. Any status other than 200, including other 2xx codes, counts as
                // an error.
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + connection.getHeaderField(null));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads 4 KB chunks until end of stream and decodes only the whole buffer, so a
            // multi-byte UTF-8 character split across two chunks still decodes correctly.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            events.onHttpComplete(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure lands here with the exception's message: a bad URL, a timeout, or an
            // exception thrown by onHttpComplete itself.
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released after errors too.
                connection.disconnect();
            }
        }
    }
}
