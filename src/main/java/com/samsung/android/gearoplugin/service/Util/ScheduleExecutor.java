package com.samsung.android.gearoplugin.service.Util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a Runnable after a delay on the main thread, under a key that cancelSchedule can take it
 * back by. A new schedule under the same key replaces the pending one.
 */
public class ScheduleExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> sScheduled = new HashMap<>();

    public static synchronized void executeDelayed(final String key, long delayMillis, final Runnable runnable) {
        cancelSchedule(key);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (ScheduleExecutor.class) {
                    sScheduled.remove(key);
                }
                runnable.run();
            }
        };
        sScheduled.put(key, task);
        sHandler.postDelayed(task, delayMillis);
    }

    public static synchronized void cancelSchedule(String key) {
        Runnable task = sScheduled.remove(key);
        if (task != null) {
            sHandler.removeCallbacks(task);
        }
    }
}
