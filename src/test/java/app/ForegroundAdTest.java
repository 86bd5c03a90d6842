/*
 * Checks that a return to the foreground reports EnterForeground to the game once and shows a
 * splash ad only when the app stayed away long enough for lock_screen_time_double and the game has
 * not turned splash ads off. The activity is recreated first, so the single EnterForeground
 * message shows that the return is counted once even though two activity instances have been seen.
 */
package app;

import static app.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.jni.JniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unity.UnityGameActivity;

/**
 * Alone in its JVM: the process life cycle counts every activity the JVM has seen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAdTest {
    /** The app goes to the background and comes back after the given real time. */
    private static void leaveAndReturn(ActivityController<UnityGameActivity> controller, long millis) throws InterruptedException {
        // The looper is idled after leaving and after returning so that the lifecycle work posted
        // by each step runs before the wait starts and before the assertions read.
        controller.pause().stop();
        idle(1000);
        Thread.sleep(millis);
        controller.restart().start().resume();
        idle(1000);
    }

    @Test
    public void returnToForegroundShowsSplashAdAfterConfiguredTime() throws InterruptedException {
        FirebaseRemoteConfig.setTestValue("lock_screen_time_double", "1");
        ActivityController<UnityGameActivity> controller = Probe.launch();
        idle(2000);
        controller.recreate();
        idle(2000);
        // Clears what launch and recreation logged, so only the returns below are counted.
        ShadowLog.clear();

        leaveAndReturn(controller, 0);
        assertEquals("once, though the activity was created again", 1,
                Probe.gameMessages().stream().filter("Platform.EnterForeground()"::equals).count());
        assertTrue("back at once", Probe.firebaseEvents("ad_sdk_impression", "nf_type=splash").isEmpty());

        leaveAndReturn(controller, 600);
        assertEquals("back after 0.6 s", 1, Probe.firebaseEvents("ad_sdk_impression", "nf_type=splash").size());

        // Same 600 ms away as before, but with splash turned off by the game the count stays at 1.
        JniService.customMethod("ShowSplashStatus", "false");
        leaveAndReturn(controller, 600);
        assertEquals("splash ads turned off by the game", 1, Probe.firebaseEvents("ad_sdk_impression", "nf_type=splash").size());
    }
}
