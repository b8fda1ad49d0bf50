/*
 * Spreads calls on one callback interface to many observers. getObserver lazily builds a dynamic
 * proxy of the interface passed to the constructor, with this object as its handler. Each call on
 * the proxy is then posted to the main thread and replayed with the same arguments on every
 * observer registered through add. The caller gets null back at once, before any observer runs, so
 * the proxy suits only methods whose return value is ignored.
 */
package com.talrodor.notificationframe;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Notification<T> implements InvocationHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the keys matter here. The concurrent map works as a set, so adding the same receiver
     * twice keeps one entry.
     */
    private Map<Object, Boolean> observers = new ConcurrentHashMap<>();
    private T observerProxy = null;
    private Class<T> callback;

    public Notification(Class<T> callback) {
        this.callback = callback;
    }

    public void add(Object receiver) {
        observers.put(receiver, true);
    }

    public void remove(Object receiver) {
        observers.remove(receiver);
    }

    public void removeAll() {
        observers.clear();
    }

    // Dispatches every call on the proxy to all registered observers on the main thread
    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Object entity : observers.keySet()) {
                        // If a receiver does not implement the method, or the callback throws, the
                        // exception is logged. That also ends the loop, so the observers after it
                        // are skipped for this call.
                        method.invoke(entity, args);
                    }
                } catch (ConcurrentModificationException e) {
                    Log.e(getClass().getSimpleName().toString(), e.toString());
                }catch (Exception e) {
                    Log.e(getClass().getSimpleName().toString(), e.toString());
                }
            }
        });
        return null;
    }

    public T getObserver() {
        if (observerProxy == null) {
            observerProxy = (T) Proxy.newProxyInstance(callback.getClassLoader(),
                    new Class[]{callback}, this);
        }

        return observerProxy;
    }
}
