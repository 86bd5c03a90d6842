/*
 * Boots the game activity through its whole start-up and checks what the SDK layer set up: the
 * application class, the parsed config and its other-config strings, the registered ad and pay
 * adapters, initialisation, the debug flag and the hidden splash view. It then registers an extra
 * adapter under the FCM key and checks that an intent delivered to the running activity reaches
 * that adapter's onNewIntent.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.nf.adapter.BaseAdapter;
import com.nf.common.lib.R;
import com.nf.jni.JniService;
import com.player.games.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import admax.AdManager;
import sdk.AdSdk;
import unity.UnityGameActivity;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void launcherStartsTheSdkLayer() {
        ActivityController<UnityGameActivity> controller = Robolectric.buildActivity(UnityGameActivity.class).setup();
        UnityGameActivity activity = controller.get();

        assertTrue(activity.getApplication() instanceof MyApplication);
        assertNotNull(AdSdk.getConfigManager().getConfig().getJSONObject("Max"));
        assertEquals("https://games.player.example/privacy", AdSdk.getConfigManager().getOtherConfigString("lib_privacy_policy"));
        assertTrue(AdSdk.getAdapterRegistry().getAd("nf_ad_lib") instanceof AdManager);
        assertNotNull(AdSdk.getAdapterRegistry().getPayLib());
        assertTrue(AdSdk.getInstance().isInitialized());
        assertFalse("debug logs stay off without the system property", JniService.IsDebug());
        View splash = activity.findViewById(R.id.splash_image);
        assertNotNull(splash);
        assertEquals(View.GONE, splash.getVisibility());

        List<Intent> pushes = new ArrayList<>();
        // Added only after setup, so the list records only intents delivered from here on.
        AdSdk.getAdapterRegistry().addAdapter("nf_fcm_lib", new BaseAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
                pushes.add(intent);
            }
        });
        Intent push = new Intent().putExtra("google.message_id", "m1");
        controller.newIntent(push);
        // Intent has no equals of its own, so this holds only if that very intent object was
        // delivered exactly once.
        assertEquals("a new launch intent reaches the SDK", List.of(push), pushes);
    }
}
