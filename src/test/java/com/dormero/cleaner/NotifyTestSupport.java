/*
 * Helpers for the notification tests: reset returns the app's static state to empty, idle drains
 * the main looper, and waitFor polls for background work. reset is meant to run both before and
 * after each test.
 */
package com.dormero.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dormero.cleaner.event.EventBus;
import com.dormero.cleaner.manager.NotificationCleanManager;
import com.dormero.cleaner.manager.NotificationHelper;
import com.dormero.cleaner.network.NetworkHelper;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the notification tests: each test starts with fresh singletons, bus and list. */
final class NotifyTestSupport {

    static void reset() throws Exception {
        // Nulls every static field whose type is its own declaring class, which clears the cached
        // instance each of these classes keeps of itself.
        for (Class<?> c : new Class<?>[]{AppPreferences.class, NotificationHelper.class,
                NotificationCleanManager.class, NetworkHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The bus keeps its listeners in a static list named callbacks; clearing it drops those
        // registered by screens and services of the previous test.
        Field callbacks = EventBus.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        NotificationMonitorService.notificationInfos.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a background thread's work has arrived, for up to 30 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 3000 rounds of a 10 ms sleep plus an idle make the 30 s limit; on timeout it simply
        // returns, so the caller's own assertion reports the failure.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
