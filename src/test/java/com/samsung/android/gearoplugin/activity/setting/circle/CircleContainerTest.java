package com.samsung.android.gearoplugin.activity.setting.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The score gauge keeps scores within 0..100 and ends each ripple round with onRoundEnd.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleContainerTest {

    @Test
    public void scoreIsClamped() {
        CircleContainer circle = new CircleContainer(RuntimeEnvironment.getApplication());
        circle.setScore(140, 3, false, 0);
        assertEquals(100, circle.getScore());
        circle.setScore(-5, 1, false, 0);
        assertEquals(0, circle.getScore());
    }

    @Test
    public void rippleRoundTellsTheListener() {
        CircleContainer circle = new CircleContainer(RuntimeEnvironment.getApplication());
        final int[] rounds = {0};
        circle.setCircleListener(new CircleContainer.CircleListener() {
            @Override
            public void onRoundEnd() {
                rounds[0]++;
            }
        });
        circle.doRippleAnimation(1, true, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, rounds[0]);
    }
}
