/*
 * Process-wide Application that publishes itself through static fields in onCreate. It then starts
 * ForegroundCallbacks, configures Universal Image Loader, initializes BaseAppModel and installs a
 * shared OkHttp client for OkHttpUtils. getContext and getInstance return null until onCreate has
 * run. It also holds a mutable game type and builds display options used when loading images.
 */
package com.talrovik.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.talrovik.live.qisheng.R;
import com.talrovik.view.CircleDisplayer;
import com.model.BaseAppModel;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BocaiApplication extends Application {

    public static BocaiApplication mInstance;
    /**
     * Starts at 0 and changes only through setGameType.
     */
    private int gameType = 0;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public static Context getContext() {
        return context;
    }


    private static final String HTTP_TAG = "TUIYOU_OKHTTP";
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls, so code they trigger that uses getContext or
        // getInstance sees a value.
        context = this;
        mInstance = this;
        ForegroundCallbacks.init(this);
        // ImageLoader must be initialized before any display call, so this runs during application
        // start.
        initImageLoader(getApplicationContext());
        BaseAppModel.INSTANCE.initApplication(this, "KubuApplication");
        initOkhttpUtils();
    }

    private void initOkhttpUtils() {
        // Both connect and read time out after 10000 ms (10 s). Every request passes through a
        // LoggerInterceptor tagged HTTP_TAG.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor(HTTP_TAG, true))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    public static BocaiApplication getInstance(){
        return mInstance;
    }


    public void initImageLoader(Context context) {
        // StorageUtils resolves the "ufei/ImgCache" directory, falling back to the app cache
        // directory when external storage is unavailable.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ufei/ImgCache");

        // Keeps one size per image in a weak-reference memory cache and names disk files by MD5 of
        // the URI. LIFO order loads the most recently requested images first, and the disk cache
        // has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .memoryCacheSize(2048)
                .build();

        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getOptions() {
        // The ic_default image covers loading, empty URIs and failures. Resetting the view before
        // loading stops a recycled ImageView from briefly showing an old picture. RGB_565 uses 2
        // bytes per pixel instead of 4, so a 100x100 image takes 20000 bytes rather than 40000.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default)
                .showImageForEmptyUri(R.drawable.ic_default)
                .showImageOnFail(R.drawable.ic_default)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }

    public static DisplayImageOptions getYuanTu() {
        // Static and built fresh on each call. Images are cached on disk, scaled exactly to the
        // view, and drawn through CircleDisplayer. No memory caching is requested here, unlike
        // getOptions.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleDisplayer()).build();
        return options;
    }

}
