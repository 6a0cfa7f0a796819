package com.dormero.cleaner.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus. Listeners hear every event on the main thread: a post from the main thread
 * reaches them at once, a post from a worker thread is handed to the main thread.
 */
public class EventBus {
    private static final List<CleanCallback> callbacks = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void register(CleanCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(CleanCallback callback) {
        callbacks.remove(callback);
    }

    public static void post(final int what, final long arg, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(what, arg, obj);
                }
            });
            return;
        }
        List<CleanCallback> listeners;
        synchronized (EventBus.class) {
            listeners = new ArrayList<>(callbacks);
        }
        for (CleanCallback callback : listeners) {
            callback.onEvent(what, arg, obj);
        }
    }
}
