// Stand-in for BigImageViewer (cc.shinichi.library), not served here: builder that opens the image preview screen.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private final ArrayList<String> urls = new ArrayList<>();
    private int index;
    private OnBigImageLongClickListener longClickListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    /** Starts a new preview setup: earlier images, index and listener are dropped. */
    public ImagePreview setContext(Context context) {
        this.context = context;
        urls.clear();
        index = 0;
        longClickListener = null;
        return this;
    }

    public ImagePreview setImage(String image) {
        urls.clear();
        urls.add(image);
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> list) {
        urls.clear();
        // Only the origin URLs are kept and thumbnails are dropped, unlike the library, which can
        // show a thumbnail first depending on its loading strategy.
        for (ImageInfo info : list) urls.add(info.getOriginUrl());
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.longClickListener = listener;
        return this;
    }

    public OnBigImageLongClickListener getBigImageLongClickListener() {
        return longClickListener;
    }

    public void start() {
        if (context == null || urls.isEmpty()) return;
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, new ArrayList<>(urls))
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, Math.max(0, Math.min(index, urls.size() - 1)));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
