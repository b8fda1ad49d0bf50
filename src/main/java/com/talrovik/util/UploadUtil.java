/*
 * saveBitmap writes a screenshot to disk, and uploadPicToWebServer sends such a file by its path.
 * One shared OkHttpClient with fixed timeouts serves every upload, and the endpoint is resolved
 * once when the class loads. Failures never throw to the caller: saving reports with a toast, and
 * uploading returns an empty string.
 */
package com.talrovik.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.Utilities.HostSetting;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Game screenshots: saved as PNG files, then uploaded to the server's file upload path with a
 * multipart POST. Both block, so they run off the main thread.
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";
    private static final String UPLOAD_URL = HostSetting.url("http://game-server.example/TuiYou_Web/otherFile_fileEntityUploadImg.do");
    /**
     * A stalled connection or transfer fails after these timeouts and ends in the catch, which
     * returns "".
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Writes the bitmap as dirPath/fileName (the folder is made when missing); a failure is told
     * to the player.
     */
    public void saveBitmap(String dirPath, String fileName, Bitmap bitmap, Activity activity) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // If the folders cannot be made, opening the stream below throws
            // FileNotFoundException, an IOException, so the catch reports it.
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "save " + fileName + ": " + e.getMessage());
            if (activity != null) {
                // The toast is posted to the UI thread because this runs on a worker thread; with
                // a null activity the failure is only logged.
                activity.runOnUiThread(() -> ToastHelper.showToast(activity, "截图保存失败"));
            }
        }
    }

    /**
     * Uploads the file with the player's user_code and the machine number; returns the address of
     * the stored picture (the answer's data, or its url), or "" when the upload failed.
     */
    public String uploadPicToWebServer(String filePath, String userCode, String machineNumber) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_code", userCode == null ? "" : userCode)
                .addFormDataPart("machine_number", machineNumber == null ? "" : machineNumber)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            JSONObject json = new JSONObject(response.body().string());
            // The answer's own code must read as the string "200"; optString turns a numeric 200
            // into that string too.
            if (!"200".equals(json.optString("code"))) {
                return "";
            }
            String url = json.optString("data");
            // data is preferred and url is the fallback; when both are missing, optString yields
            // "" and the caller sees a failed upload.
            return url.isEmpty() ? json.optString("url") : url;
        } catch (Exception e) {
            Log.e(TAG, "upload " + filePath + ": " + e.getMessage());
            return "";
        }
    }
}
