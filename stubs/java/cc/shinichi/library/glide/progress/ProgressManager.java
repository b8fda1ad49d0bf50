// Stand-in for BigImageViewer (cc.shinichi.library), not served here: hands out the one OkHttpClient for image loads.
package cc.shinichi.library.glide.progress;

import okhttp3.OkHttpClient;

public class ProgressManager {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkHttpClient() {
        // This is a plain client. The library's client also reports each image's download
        // progress.
        if (client == null) client = new OkHttpClient();
        return client;
    }
}
