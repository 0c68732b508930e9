package com.samsung.android.gearoplugin.service.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public class AsyncExecutor {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public interface Task {
        Object run();
    }

    public static void run(final Task task) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
