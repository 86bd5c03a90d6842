/*
 * Seeds the preferences as if the app was first opened 26 hours ago and is still on running day 1,
 * then launches so that start-up sees a new day. The first-day counters GameEndDay and
 * GameEndDayIdx must drop to zero, while GameEnd keeps its 5 and running_days moves on from 1.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefUtil;

/**
 * Alone in its JVM: the counters are reset when the app starts on a new day.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyResetTest {
    @Test
    public void startOnANewDayResetsTheFirstDayCounters() {
        // The context is set by hand because these values are written before launch runs.
        PrefUtil.setContext(RuntimeEnvironment.getApplication());
        PrefUtil.putLong("first_open_time", System.currentTimeMillis() - 26 * 3600 * 1000L);
        PrefUtil.putLong("running_days", 1);
        PrefUtil.putLong("GameEndDay", 5);
        PrefUtil.putLong("GameEndDayIdx", 1);
        PrefUtil.putLong("GameEnd", 5);

        Probe.launch();
        assertEquals(0L, (long) PrefUtil.getLong("GameEndDay"));
        assertEquals(0L, (long) PrefUtil.getLong("GameEndDayIdx"));
        assertEquals("not a first-day counter", 5L, (long) PrefUtil.getLong("GameEnd"));
        assertNotEquals(1L, (long) PrefUtil.getLong("running_days"));
    }
}
