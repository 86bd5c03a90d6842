package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.nf.common.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import sdk.AdSdk;
import unity.UnityGameActivity;

/**
 * Starts the app on the Robolectric host (README): the launcher activity through create, start and
 * resume, then ten seconds of its main looper, printing the app's log as it goes and what stands
 * at the end. Not one of the tests: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Sends the app's log to standard output as it is written, ahead of the summary lines.
        ShadowLog.stream = System.out;
        // what a device runs before the app: the start-up provider (ProcessLifecycleOwner)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.player.games.androidx-startup");
        UnityGameActivity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        // Runs main-looper tasks, delayed ones included, over ten seconds of simulated time, so
        // the stubs' posted answers have arrived before the summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("== application: " + activity.getApplication().getClass().getName());
        System.out.println("== activity: " + activity.getClass().getName() + " resumed");
        System.out.println("== config sections: " + AdSdk.getConfigManager().getConfig().keySet());
        for (String key : new String[]{"nf_ad_lib", "nf_firebase_lib", "nf_google_play_lib", "nf_google_play_core_lib", "nf_singular_lib"}) {
            System.out.println("== registry " + key + ": " + AdSdk.getAdapterRegistry().findAdapter(key));
        }
        System.out.println("== ad lib initialised: " + AdSdk.getInstance().isInitialized());
        // Shows only that the view exists, not that it is visible.
        System.out.println("== splash layout set: " + (activity.findViewById(R.id.splash_image) != null));
    }
}
