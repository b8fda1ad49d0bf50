/*
 * Runs once each time the process starts. The base application sets up first; then the companion's
 * context and VERSION_NAME are filled in, and the push SDK is started with its service and intent
 * service. The companion gives all code a Handler on the main looper, for posting work to the UI
 * thread, and one shared cached thread pool for background work. Both exist as soon as the class
 * is loaded.
 */
package com.talrovik.nanguai.tuiyou

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.igexin.sdk.PushManager
import com.squareup.leakcanary.RefWatcher
import com.talrovik.application.BocaiApplication
import com.talrovik.nanguai.tuiyou.service.TGTIntentService
import com.talrovik.nanguai.tuiyou.service.TPushService
import com.talrovik.nanguai.tuiyou.utils.AppManager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's Application: the games module's set-up (BocaiApplication), then the community part's
 * shared context, version and threads, and the push SDK.
 */
class TApp : BocaiApplication() {

    override fun onCreate() {
        super.onCreate()
        // context is lateinit, so reading it before this line runs throws. It holds the
        // Application, which lives as long as the process; hence the suppressed leak warning.
        context = this
        // A null versionName becomes an empty string.
        VERSION_NAME = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        // from the first screen on, so that "finish all" reaches every screen
        AppManager.getAppManager()
        PushManager.getInstance().initialize(this, TPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this, TGTIntentService::class.java)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        var VERSION_NAME = ""

        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * A cached pool reuses idle threads and creates a new one when none is free, so
         * runAsyncThread never queues work but sets no thread limit.
         */
        private val executor: ExecutorService = Executors.newCachedThreadPool()

        fun runOnUIThread(runnable: Runnable) {
            // Posts to the end of the main queue even when called on the UI thread; check
            // isUIThread to run the work inline instead.
            mainHandler.post(runnable)
        }

        fun runOnUIThread(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }

        fun runAsyncThread(runnable: Runnable) {
            executor.execute(runnable)
        }

        fun isUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        /** No leak watching in this build: LeakCanary's Android part is not in it. */
        fun getRefWatcher(context: Context): RefWatcher? = RefWatcher.DISABLED

        /** No video cache proxy in this build, so the URL is played as it is. */
        fun getProxyUrl(url: String?): String = url ?: ""
    }
}
