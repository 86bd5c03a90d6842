/*
 * Drives the game's ad calls through com.nf.service.JniService (onLoadAD, checkAd, showAd,
 * closeAd) and config-ad placements through com.nf.jni.JniService under Robolectric, then reads
 * what reached Firebase Analytics and what the game was sent through Probe. Ad type 3 reports as
 * an interstitial (nf_type=int), 4 as rewarded, and 2 and 8 fill the bottom and native banner
 * containers. Network state is switched with Probe.setOnline, and the main looper is advanced with
 * idle so that loads, retries and refreshes run. The @After method puts the network and the SDK's
 * isTest flag back so that the next test starts online with isTest off.
 */
package app;

import static app.Probe.gameMessages;
import static app.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.nf.common.lib.R;
import com.nf.jni.JniService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sdk.AdSdk;
import unity.UnityGameActivity;

/**
 * The ads the game asks for through com.nf.service.JniService and com.nf.jni.JniService.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void online() {
        Probe.setOnline(true);
        AdSdk.getInstance().isTest = false;
    }

    /**
     * Matches by substring, not equality; it counts the two answers that contain "mStatus":2.
     */
    private static long count(List<String> list, String part) {
        return list.stream().filter(s -> s.contains(part)).count();
    }

    @Test
    public void interstitialLoadsOnRequestShowsAndReloads() {
        // Offline at launch, so the start-up load fails and checkAd starts false; the interstitial
        // only becomes ready through the explicit onLoadAD below.
        Probe.setOnline(false);
        Probe.launch();
        assertFalse(com.nf.service.JniService.checkAd(3, ""));

        Probe.setOnline(true);
        com.nf.service.JniService.onLoadAD(3, "");
        idle(100);
        assertTrue(com.nf.service.JniService.checkAd(3, ""));

        com.nf.service.JniService.showAd(3, "level_end", 0, 0);
        idle(100);
        assertEquals(1, Probe.firebaseEvents("ad_sdk_impression", "level_end", "nf_type=int").size());
        // An interstitial also answers the game through OnVideoAdReward, with mStatus 1 once it
        // has been shown.
        assertTrue(gameMessages().stream().anyMatch(m -> m.startsWith("Platform.OnVideoAdReward") && m.contains("\"mStatus\":1")));
        // Hiding the ad starts a fresh load, so the type is ready again without another onLoadAD.
        assertTrue("reloaded after hide", com.nf.service.JniService.checkAd(3, ""));
    }

    @Test
    public void rewardedAdRewardsTheGame() {
        Probe.launch();
        com.nf.service.JniService.showAd(4, "revive", 0, 1);
        idle(100);
        assertEquals(1, Probe.firebaseEvents("ad_sdk_reward", "revive").size());
        assertTrue(gameMessages().stream().anyMatch(m -> m.startsWith("Platform.OnVideoAdReward")
                && m.contains("\"mType\":4") && m.contains("\"mStatus\":1") && m.contains("revive")));
    }

    @Test
    public void bannersShowInTheirContainersAndClose() {
        UnityGameActivity activity = Probe.launch().get();
        ViewGroup bottom = activity.findViewById(R.id.c);
        ViewGroup nativeBottom = activity.findViewById(R.id.native_banner_layout);

        com.nf.service.JniService.showAd(2, "home", 0, 0);
        com.nf.service.JniService.showAd(8, "home", 0, 0);
        idle(100);
        // Type 2 shows in the bottom container R.id.c, where both the container and its first
        // child are checked; type 8 adds exactly one view to native_banner_layout.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, bottom.getChildAt(0).getVisibility());
        assertEquals(1, nativeBottom.getChildCount());
        View shownNative = nativeBottom.getChildAt(0);
        // After another 2.1 s of looper time the native banner has been refreshed; assertNotSame
        // compares identity, so the container must now hold a different view object.
        idle(2100);
        assertNotSame("refreshed native banner shown", shownNative, nativeBottom.getChildAt(0));

        com.nf.service.JniService.closeAd(2);
        com.nf.service.JniService.closeAd(8);
        idle(100);
        // Closing hides the bottom container but removes the native view, which is why one is
        // checked for GONE and the other for zero children.
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(0, nativeBottom.getChildCount());
    }

    @Test
    public void splashAdShowsAtStart() {
        Probe.launch();
        // The splash ad comes from posted work, so nothing has been logged before the looper runs,
        // and one impression has been logged within the 1000 ms below.
        assertTrue(Probe.firebaseEvents("ad_sdk_impression", "nf_type=splash").isEmpty());
        idle(1000);
        assertEquals(1, Probe.firebaseEvents("ad_sdk_impression", "nf_type=splash").size());
    }

    @Test
    public void failedLoadIsReportedAndRetried() {
        Probe.launch();
        // Offline only after launch, so this request is the one that fails; the network is back
        // before the retry fires.
        Probe.setOnline(false);
        com.nf.service.JniService.showAd(3, "pause", 0, 0);
        idle(100);
        Probe.setOnline(true);
        assertEquals(1, Probe.firebaseEvents("ad_sdk_load_fail", "nf_type=int", "No network connection").size());
        assertFalse(com.nf.service.JniService.checkAd(3, ""));

        // The retry is delayed about 2 s: after 100 ms checkAd was still false, and after another
        // 2000 ms the ad is loaded.
        idle(2000);
        assertTrue("retried after 2 s", com.nf.service.JniService.checkAd(3, ""));
    }

    @Test
    public void showWithNothingLoadedShowsNothing() {
        // Offline before launch, so neither type 3 nor type 4 has anything loaded; each show
        // answers with mStatus 2 and logs no impression, giving two such answers.
        Probe.setOnline(false);
        Probe.launch();
        com.nf.service.JniService.showAd(3, "pause", 0, 0);
        com.nf.service.JniService.showAd(4, "pause", 0, 0);
        idle(100);
        assertTrue(Probe.firebaseEvents("ad_sdk_impression").isEmpty());
        assertEquals(2, count(gameMessages(), "\"mStatus\":2"));
    }

    @Test
    public void configAdsFollowTheirConditions() {
        Probe.launch();
        AdSdk.getInstance().isTest = true;
        // Two conditions joined by the "&&" in the second one's extra: GameCount at least 3 and
        // Stage % 2, which the cases below show means an even stage; GameCount 3 with Stage 4
        // passes, Stage 5 fails, and GameCount 2 fails.
        JniService.OnLoadConfigAd("{\"CpPlaceId\":\"int_cond\",\"AdType\":3,\"Conditions\":["
                + "{\"key\":\"GameCount\",\"expression\":\">=\",\"value\":3},"
                + "{\"key\":\"Stage\",\"expression\":\"%\",\"value\":2,\"extra\":\"&&\"}]}");
        // ConditionType 1 makes the Evaluator string decide; mRoundCount 1 passes through the ||
        // branch with no GameCount given, while mGameCount 2 alone fails.
        JniService.OnLoadConfigAd("{\"CpPlaceId\":\"int_expr\",\"AdType\":3,\"ConditionType\":1,"
                + "\"Evaluator\":\"GameCount>=3||RoundCount==1\",\"Conditions\":[{}]}");

        assertTrue(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_cond\",\"mType\":3,\"mGameCount\":3,\"mStage\":4}"));
        assertFalse("stage not even", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_cond\",\"mType\":3,\"mGameCount\":3,\"mStage\":5}"));
        assertFalse("too few games", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_cond\",\"mType\":3,\"mGameCount\":2,\"mStage\":4}"));
        assertTrue(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_expr\",\"mType\":3,\"mRoundCount\":1}"));
        assertFalse(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_expr\",\"mType\":3,\"mGameCount\":2}"));
        assertFalse("unknown place", JniService.CheckConfigAd("{\"mCpPlaceId\":\"nowhere\",\"mType\":3}"));
    }

    @Test
    public void configAdsFollowFrequencyCapCoolDownAndProtection() throws InterruptedException {
        Probe.launch();
        AdSdk.getInstance().isTest = true;
        // FrequencyType 102 with Frequency 3 accepts mValue 3 but not 2, as the first two checks
        // show; CdTime 1 blocks the placement for about one second after a show, and Total 2 stops
        // it after two shows.
        JniService.OnLoadConfigAd("{\"CpPlaceId\":\"int_freq\",\"AdType\":3,\"FrequencyType\":102,\"Frequency\":3,\"CdTime\":1,\"Total\":2}");
        JniService.OnLoadConfigAd("{\"CpPlaceId\":\"int_closed\",\"AdType\":3,\"Status\":0}");
        // ProtectionTime is 3600 seconds, so an app installed during this test is still inside its
        // first hour and the placement is refused.
        JniService.OnLoadConfigAd("{\"CpPlaceId\":\"int_new_user\",\"AdType\":3,\"ProtectionTime\":3600}");

        assertFalse(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":2}"));
        assertTrue(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}"));
        assertFalse("closed", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_closed\",\"mType\":3}"));
        assertFalse("installed under an hour ago", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_new_user\",\"mType\":3}"));

        JniService.ShowConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}");
        idle(100);
        assertEquals(1, Probe.firebaseEvents("ad_sdk_impression", "int_freq").size());
        assertFalse("cool-down", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}"));

        // Thread.sleep rather than idle, because the cool-down passes in real time here.
        Thread.sleep(1100);
        assertTrue(JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}"));
        JniService.ShowConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}");
        idle(100);
        // Waiting past the cool-down again leaves the Total of 2 shows as the only reason the
        // third check fails.
        Thread.sleep(1100);
        assertFalse("shown Total times", JniService.CheckConfigAd("{\"mCpPlaceId\":\"int_freq\",\"mType\":3,\"mValue\":3}"));
    }
}
