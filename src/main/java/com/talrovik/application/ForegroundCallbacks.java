/*
 * Counts the app's started activities through lifecycle callbacks and tells listeners when the
 * count goes from 0 to 1 and from 1 to 0. init registers the single instance with the Application,
 * and get does the same lazily from any context. Only the start and stop callbacks are used; the
 * others are empty.
 */
package com.talrovik.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app's first activity starts and when its last one stops.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * The single instance, registered with the application only once.
     */
    private static ForegroundCallbacks instance;
    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without
     * disturbing the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities started and not yet stopped.
     */
    private int started;

    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get(Context context) {
        if (instance == null) {
            // Lazy initialisation through the application context, which get casts to Application.
            init((Application) context.getApplicationContext());
        }
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only 0 to 1 fires foreground; a second
        // activity starting (1 to 2) fires nothing.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check above zero keeps the count from going negative for a stop without a matching
        // start. Only 1 to 0 fires background. When one activity opens another, the new one starts
        // (2) before the old one stops (1), so no background event fires.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
