package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.RemoteConfig;
import app.common.EventBundle;
import sdk.AdSdk;
import unity.UnityGameActivity;

/**
 * What the tests look through: an analytics lib registered as "nf_firebase_lib" that records what
 * it is sent and answers remote config values, the messages the game got, and the device's
 * network.
 */
public class Probe extends RemoteConfig {
    /** One per test JVM: the registry keeps the first analytics lib it hands out. */
    public static final Probe analytics = new Probe();
    public final Map<String, String> remote = new HashMap<>();
    public final List<String> events = new ArrayList<>();

    private Probe() {
        ready = true;
    }

    /**
     * Builds the launcher activity through create, start and resume, with the probe registered,
     * after the start-up provider that a device runs first (ProcessLifecycleOwner).
     */
    public static ActivityController<UnityGameActivity> launch() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.player.games.androidx-startup");
        AdSdk.getAdapterRegistry().addAdapter("nf_firebase_lib", analytics);
        analytics.events.clear();
        ShadowLog.clear();
        return Robolectric.buildActivity(UnityGameActivity.class).setup();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game was sent, as "Object.method(data)". */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith("UnitySendMessage ")) {
                messages.add(item.msg.substring("UnitySendMessage ".length()));
            }
        }
        return messages;
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    @Override
    public double readDouble(String key) {
        return remote.containsKey(key) ? Double.parseDouble(remote.get(key)) : 0;
    }

    @Override
    public long readLong(String key, long defval) {
        return remote.containsKey(key) ? Long.parseLong(remote.get(key)) : defval;
    }

    @Override
    public String readString(String key) {
        return remote.getOrDefault(key, "");
    }

    @Override
    public void onEventRecord(String event, EventBundle record) {
        events.add(event + " " + record.getBundle());
    }

    @Override
    public void onFirebaseEvent(String event, Bundle bundle) {
        events.add(event + " " + bundle);
    }

    @Override
    public void setUserProperty(String key, String value) {
        events.add("property " + key + "=" + value);
    }

    /** The recorded events that contain every one of the parts. */
    public List<String> eventsWith(String... parts) {
        List<String> found = new ArrayList<>();
        for (String event : events) {
            boolean all = true;
            for (String part : parts) {
                all &= event.contains(part);
            }
            if (all) {
                found.add(event);
            }
        }
        return found;
    }
}
