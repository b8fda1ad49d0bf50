/*
 * A process-wide registry, held by the single enum constant, that maps each callback interface to
 * a Notification. addCallbacks or getObserver registers an interface, and getObserver returns the
 * object callers invoke to reach its observers. addObserver subscribes a receiver only to
 * interfaces already registered, so a receiver added before an interface is registered is not
 * subscribed to it later.
 */
package com.talrodor.notificationframe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One Notification per registered callback interface; an observer receives the calls of every
 * registered interface it implements.
 */
public enum NotificationCenter {
    INSTANCE;

    private final Map<Class<?>, Notification<?>> notifications = new ConcurrentHashMap<>();

    public <T> void addCallbacks(Class<T> callback) {
        // Registering the same interface again keeps the existing Notification and its observers.
        if (!notifications.containsKey(callback)) {
            notifications.put(callback, new Notification<>(callback));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObserver(Class<T> callback) {
        // Registers the interface on first use, so the lookup below always finds an entry.
        addCallbacks(callback);
        return ((Notification<T>) notifications.get(callback)).getObserver();
    }

    public void addObserver(Object receiver) {
        for (Map.Entry<Class<?>, Notification<?>> entry : notifications.entrySet()) {
            // isInstance matches implemented interfaces and subclasses; a null receiver matches
            // nothing.
            if (entry.getKey().isInstance(receiver)) {
                entry.getValue().add(receiver);
            }
        }
    }

    public void removeObserver(Object receiver) {
        for (Notification<?> notification : notifications.values()) {
            // Removes the receiver from every Notification, including ones it was never added to.
            notification.remove(receiver);
        }
    }
}
