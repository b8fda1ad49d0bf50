/*
 * Tracks every activity created after the first getAppManager call, through the Application's
 * lifecycle callbacks, so all of them can be finished at once. The constructor registers the
 * single instance, onActivityCreated adds to the list and onActivityDestroyed removes from it, so
 * the list holds only activities still alive. finishAllActivity finishes each one and empties the
 * list.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.talrovik.nanguai.tuiyou.TApp

/**
 * Keeps the open activities (those created after its first use) so they can be closed together.
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    init {
        (TApp.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun finishAllActivity() {
        // Loops over a copy, so removals that onActivityDestroyed makes while activities finish
        // can't disturb the iteration.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        // The list is cleared at once, so the later onActivityDestroyed calls find nothing to
        // remove.
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var instance: AppManager? = null

        @JvmStatic
        fun getAppManager(): AppManager {
            return instance ?: AppManager().also { instance = it }
        }
    }
}
