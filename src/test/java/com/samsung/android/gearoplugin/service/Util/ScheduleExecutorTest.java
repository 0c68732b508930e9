package com.samsung.android.gearoplugin.service.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScheduleExecutorTest {

    @Test
    public void runsAfterTheDelayUnlessCancelledOrReplaced() {
        List<String> ran = new ArrayList<>();
        ScheduleExecutor.executeDelayed("a", 1000L, () -> ran.add("a1"));
        ScheduleExecutor.executeDelayed("a", 1000L, () -> ran.add("a2"));
        ScheduleExecutor.executeDelayed("b", 1000L, () -> ran.add("b"));
        ScheduleExecutor.cancelSchedule("b");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("a2"), ran);
    }
}
