/*
 * Covers the string commands the game sends through com.nf.jni.JniService, the NFNotification bus
 * they travel over, the device helpers in com.nf.service.JniService, Play review and update, and
 * the debug-only UI. Module subscribes to a channel, records each event as type:arg0:arg1 and
 * answers with a JSON object whose answer is the event type, so a returned string shows which
 * channel handled a command and under what type. Results are read from Robolectric shadows
 * (started intents, clipboard, permissions, vibrator, downloads, dialogs, toasts) and from Probe's
 * log views.
 */
package app;

import static app.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.common.lib.R;
import com.nf.event.NFEvent;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.Logger;
import app.common.ToastUtil;
import unity.UnityGameActivity;

/**
 * The game's commands (com.nf.jni.JniService.customMethod / customMethodByString), the event bus,
 * device helpers, Play review and update, and the debug button, loading overlay and custom toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCommandsTest {
    /** A module on the bus: records each event and answers with what it was asked. */
    static class Module {
        final List<String> events = new ArrayList<>();

        Module(String channel) {
            NFNotification.Unsubscribe(channel);
            NFNotification.Subscribe(channel, this, "handle");
        }

        /**
         * The returned object is what the bus's get calls hand back; PushGetString gives its JSON
         * text, as the assertion on the get event shows.
         */
        private Object handle(NFEvent event) throws JSONException {
            events.add(event.mType + ":" + event.getString(0) + ":" + event.getString(1));
            return new JSONObject().put("answer", event.mType);
        }
    }

    @Test
    public void commandsReachTheirChannelsAndHandlers() throws JSONException {
        UnityGameActivity activity = Probe.launch().get();
        Module exit = new Module("ExitGame");
        Module autoStart = new Module("LocalNotificationByObj");
        Module games = new Module("GPGames_customMethod");
        Module review = new Module("GooglePlayCore_customMethod");

        // ExitGame's message becomes the event type, so "confirm" is answered back;
        // CheckRomHadAutoStart reaches the LocalNotificationByObj channel with the command name as
        // its type.
        assertEquals("{\"answer\":\"confirm\"}", JniService.customMethodByString("ExitGame", "confirm"));
        assertEquals("{\"answer\":\"CheckRomHadAutoStart\"}", JniService.customMethodByString("CheckRomHadAutoStart", "{}"));
        assertEquals("1.0.0", JniService.customMethodByString("GetAppVersion", ""));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), JniService.customMethodByString("GetShareFilePath", ""));
        // CAMERA was never granted, so the answer is the string "false".
        assertEquals("false", JniService.customMethodByString("CheckPermission", "{\"permission\":\"android.permission.CAMERA\"}"));
        assertEquals("unknown ones go to the SDK delegate", "", JniService.customMethodByString("OpenShop", ""));

        // PrivacyPolicy starts a VIEW intent on the policy page, read back as the next started
        // activity.
        JniService.customMethod("PrivacyPolicy", "");
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://games.player.example/privacy", privacy.getDataString());

        JniService.customMethod("CopyTextToClipboard", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue("no review for a copy", review.events.isEmpty());

        JniService.customMethod("LeaderboardScores", "");
        // An empty message becomes a showAllLeaderboards request with no second argument, which is
        // recorded as null.
        assertEquals("empty message shows them all", "LeaderboardScores:showAllLeaderboards:null", games.events.get(0));
        // Malformed JSON is caught and logged as a customMethod error, and no event reaches the
        // games channel, so its count stays at 1.
        JniService.customMethod("SubmitScore", "not json");
        assertEquals(1, games.events.size());
        assertTrue(Probe.logs("nf_common_lib").stream().anyMatch(m -> m.startsWith("customMethod error:")));
        // Each of these commands reached its channel exactly once.
        assertEquals(1, exit.events.size());
        assertEquals(1, autoStart.events.size());
    }

    @Test
    public void busDeliversToSubscribers() {
        Probe.launch();
        Module module = new Module("Probe_channel");
        // Each call delivers one event; PushData carries only its data as object 0, and
        // PushGetObject carries only a type, hence the nulls in the records.
        NFNotification.Push("Probe_channel", "push", "a", 1);
        NFNotification.PushData("Probe_channel", "data", "b");
        assertEquals("{\"answer\":\"get\"}", NFNotification.PushGetString("Probe_channel", "get", "c"));
        assertTrue(NFNotification.PushGetObject("Probe_channel", "object") instanceof JSONObject);
        assertNull("nobody on that channel", NFNotification.PushGetObject("Nobody", "object"));
        assertEquals("[push:a:1, data:b:null, get:c:null, object:null:null]", module.events.toString());
    }

    @Test
    public void deviceHelpers() throws Exception {
        UnityGameActivity activity = Probe.launch().get();
        // Without VIBRATE granted, the call requests the permission with code 99001 instead of
        // vibrating; after the grant the same call vibrates for the 80 ms asked.
        com.nf.service.JniService.vibrate(80);
        assertEquals(99001, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        assertEquals("true", JniService.customMethodByString("CheckPermission", "{\"permission\":\"android.permission.VIBRATE\"}"));
        com.nf.service.JniService.vibrate(80);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(80, shadowOf(vibrator).getMilliseconds());

        // downloadApp enqueues exactly one DownloadManager request.
        com.nf.service.JniService.downloadApp("https://games.player.example/apk/puzzle.apk");
        android.app.DownloadManager downloads = (android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // toShare sends the screenshot stored under CacheImage in the external files directory, so
        // the file is created first; the share then carries it as a content URI from the app's
        // file provider.
        File shot = new File(activity.getExternalFilesDir(null), "CacheImage/screenShot.png");
        assertTrue(shot.getParentFile().mkdirs() || shot.getParentFile().isDirectory());
        assertTrue(shot.createNewFile());
        com.nf.service.JniService.toShare("title", "", "");
        // A short idle lets the posted share run before the chooser is read.
        idle(10);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.player.games.fileprovider/share/CacheImage/screenShot.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        assertFalse(JniService.IsPad());
        assertFalse(JniService.isIphoneX());
        assertEquals("GooglePlay", JniService.getChannel());
    }

    @Test
    public void reviewAndUpdateGoThroughPlay() {
        UnityGameActivity activity = Probe.launch().get();
        // app_update_info supplies the dialog's title, button texts and the page its positive
        // button opens, with forceUpdate false.
        FirebaseRemoteConfig.setTestValue("app_update_long", "1");
        FirebaseRemoteConfig.setTestValue("app_update_info", "{\"url\":\"https://games.player.example/update\",\"title\":\"New version\","
                + "\"content\":\"Update now\",\"sureBtnTitle\":\"Update\",\"cancelTitle\":\"Later\",\"forceUpdate\":false}");
        JniService.customMethod("GotoReview", "");
        NFNotification.Push("GooglePlayCore_customMethod", "appUpdate");
        idle(100);
        List<String> play = Probe.logs("nf_google_play_core_lib");
        // Without the Play Store both the review and the update check fail and are logged with
        // Play's error code, so Play's update screen never starts and its result is injected by
        // hand below.
        assertTrue(play.toString(), play.stream().anyMatch(m -> m.startsWith("review flow unavailable") && m.contains("PLAY_STORE_NOT_FOUND")));
        assertTrue(play.toString(), play.stream().anyMatch(m -> m.startsWith("update check failed") && m.contains("ERROR_PLAY_STORE_NOT_FOUND")));

        // the player leaves Play's update screen: the app's own dialog offers the update
        shadowOf(activity).callOnActivityResult(99007, Activity.RESULT_CANCELED, null);
        // 99007 is AppUpdateFlow.REQUEST_CODE, and RESULT_CANCELED is not RESULT_OK, so the app's
        // own update dialog is shown once the looper runs.
        idle(10);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        // The positive button starts a VIEW on the address from app_update_info.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("https://games.player.example/update", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clearing the test value keeps the update config out of later tests.
        FirebaseRemoteConfig.setTestValue("app_update_long", null);
    }

    @Test
    public void debugButtonLoadingOverlayAndCustomToast() {
        // Built step by step rather than with Probe.launch, so that debug logging can be switched
        // on between create and start.
        ActivityController<UnityGameActivity> controller = Robolectric.buildActivity(UnityGameActivity.class).create();
        Logger.setDebugEnabled(true);
        UnityGameActivity activity = controller.start().resume().get();
        idle(100);
        View button = activity.findViewById(R.id.debug_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle(10);
        // The debug button opens the ad mediation debugger, which logs under the AppLovinSdk tag.
        assertTrue(Probe.logs("AppLovinSdk").contains("mediation debugger shown"));

        com.nf.service.JniService.showAd(4, "revive", 0, 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last child added to the content view, read right after the rewarded
        // request and before the looper runs.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals("loading overlay before the rewarded ad", View.VISIBLE, overlay.getVisibility());
        idle(100);
        // It is hidden again once the ad has shown within 100 ms.
        assertEquals(View.GONE, overlay.getVisibility());
        // Debug logging is static, so it is turned back off before the toast check.
        Logger.setDebugEnabled(false);

        ToastUtil.INSTANCE.showCustom(activity, "saved");
        // The custom toast has its own layout, so its text is found on the toast's view by
        // R.id.toast_text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("saved", text.getText().toString());
    }
}
