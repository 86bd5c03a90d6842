package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unity.UnityGameActivity;

/**
 * What the tests look through: what Firebase Analytics was sent, the messages the game got, and
 * the device's network.
 */
public class Probe {
    /**
     * Builds the launcher activity through create, start and resume, after the start-up provider
     * that a device runs first (ProcessLifecycleOwner).
     */
    public static ActivityController<UnityGameActivity> launch() {
        // The start-up provider is set up first, as on a device, so ProcessLifecycleOwner is in
        // place before the activity. The log is cleared so that lookups see only this launch.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.player.games.androidx-startup");
        ShadowLog.clear();
        return Robolectric.buildActivity(UnityGameActivity.class).setup();
    }

    public static void idle(long millis) {
        // This advances only the main looper's clock. Anything that measures wall-clock time needs
        // a real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the game was sent, as "Object.method(data)". */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Messages to the game are logged under the UnityPlayer tag; the prefix is removed
            // here.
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
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** What Firebase Analytics was sent that contains every one of the parts. */
    public static List<String> firebaseEvents(String... parts) {
        List<String> found = new ArrayList<>();
        for (String event : logs("FirebaseAnalytics")) {
            boolean all = true;
            for (String part : parts) {
                // Every part has to appear somewhere in the event, in any order. With no parts
                // given, every event is returned.
                all &= event.contains(part);
            }
            if (all) {
                found.add(event);
            }
        }
        return found;
    }
}
