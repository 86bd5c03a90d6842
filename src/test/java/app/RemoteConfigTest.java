package app;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.jni.JniService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alone in its JVM: a remote value for a key of the config asset's RemoteConfigs replaces that BI
 * config once Remote Config is activated.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void remoteValueReplacesTheBiThresholds() throws JSONException {
        // Set before Probe.launch() starts the app. Under this value the second level_end, not the
        // first, gives a game_complete event.
        FirebaseRemoteConfig.setTestValue("game_end", "{\"EventName\":\"GameEnd\",\"TimeType\":100,\"FirebaseValue\":\"[2]\"}");
        Probe.launch();
        JniService.onEventCount("level_end", "");
        JniService.onEventCount("level_end", "");
        assertEquals(0, Probe.firebaseEvents("game_complete_1 ").size());
        assertEquals(1, Probe.firebaseEvents("game_complete_2 ").size());
    }
}
