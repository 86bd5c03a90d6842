/*
 * Checks where the analytics calls of com.nf.jni.JniService end up: Firebase Analytics lines read
 * through Probe.firebaseEvents, the GameAnalytics and BytePlusEvent bus channels caught by
 * Channel, and the AppsFlyer and Singular log tags. Every test launches the activity first;
 * Probe.launch clears the log, so only lines logged after launch are counted.
 */
package app;

import static app.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.nf.event.NFEvent;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.PrefUtil;

/**
 * Analytics, BI tracking and attribution: what com.nf.jni.JniService.onEventCount sends, the
 * remote configs of the config asset, AppsFlyer and Singular.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** Subscribes to a channel of the bus and keeps each event's type and first two objects. */
    static class Channel {
        /**
         * Each entry holds the event type, object 0 and object 1, in that order.
         */
        final List<Object[]> events = new ArrayList<>();

        Channel(String name) {
            NFNotification.Unsubscribe(name);
            // The bus is given the method name "onEvent" as a string, which is how this private
            // method with no callers in the class is reached.
            NFNotification.Subscribe(name, this, "onEvent");
        }

        private void onEvent(NFEvent event) {
            events.add(new Object[]{event.mType, event.getObject(0), event.getObject(1)});
        }
    }

    @Test
    public void eventWithParamsReachesAnalyticsAndTheBus() throws JSONException {
        Probe.launch();
        Channel game = new Channel("GameAnalytics");
        Channel bytePlus = new Channel("BytePlusEvent");

        // The _int suffix is dropped for Firebase, so score_int arrives as score=120, while
        // BytePlusEvent receives the raw JSON string unchanged as its second object.
        JniService.onEventCount("level_start", "{\"level\":\"3\",\"score_int\":\"120\"}");
        assertEquals(1, Probe.firebaseEvents("level_start", "level=3", "score=120").size());
        assertEquals("LogEvent_NFBundle", game.events.get(0)[0]);
        assertEquals("level_start", game.events.get(0)[1]);
        assertEquals("{\"level\":\"3\",\"score_int\":\"120\"}", bytePlus.events.get(0)[2].toString());

        JniService.onEventCount("level_retry", "");
        // Empty params still log the event, with an empty Bundle.
        assertEquals(1, Probe.firebaseEvents("level_retry", "Bundle[{}]").size());
        assertNull("empty params send no JSON", bytePlus.events.get(1)[2]);
    }

    @Test
    public void levelEndsCrossBiThresholds() throws JSONException {
        Probe.launch();
        // Three level_end events: thresholds exist at 1 and 3 but not at 2, and the first-day
        // counter passes its configured value of 2 on the way.
        for (int i = 0; i < 3; i++) {
            JniService.onEventCount("level_end", "");
        }
        JniService.onEventUserProperty("vip", "1");
        assertEquals(1, Probe.firebaseEvents("setUserProperty vip=1").size());
        assertEquals(1, Probe.firebaseEvents("game_complete_1 ").size());
        assertEquals("no threshold at 2", 0, Probe.firebaseEvents("game_complete_2 ").size());
        assertEquals(1, Probe.firebaseEvents("game_complete_3 ").size());
        assertEquals("first-day config", 1, Probe.firebaseEvents("firstday_complete_2 ").size());
        // The game_complete_3 threshold is forwarded to Singular as well.
        assertTrue(Probe.logs("Singular").contains("event game_complete_3"));
    }

    @Test
    public void attributionStartsWithTheConfigKeyAndForwardsEvents() throws JSONException {
        Probe.launch();
        // 100 ms lets attribution start-up finish; its conversion data is then stored under
        // afStatus, and the AppsFlyer device id is sent as a user property.
        idle(100);
        assertTrue(Probe.logs("AppsFlyer").contains("init devKey=PgAfDevKey2026"));
        assertEquals("conversion data kept", "Organic", PrefUtil.getString("afStatus", ""));
        assertEquals("its id set as a user property", 1, Probe.firebaseEvents("setUserProperty appsflyer_device_id=").size());

        Bundle values = new Bundle();
        values.putString("af_revenue", "0.99");
        // Pushed straight onto the AppsFlyer bus channel with its Bundle; the level_start that
        // follows through onEventCount must not reach AppsFlyer.
        NFNotification.Push("Appsflyer_customMethod", "LogEvent", "af_purchase", values);
        JniService.onEventCount("level_start", "{\"level\":\"1\"}");
        List<String> sent = Probe.logs("AppsFlyer");
        assertTrue(sent.contains("logEvent af_purchase {af_revenue=0.99}"));
        assertTrue("bundle events are not on its list", sent.stream().noneMatch(s -> s.contains("level_start")));
    }

    @Test
    public void adRevenueReachesSingularAndTheRevenueThreshold() {
        Probe.launch();
        // One rewarded impression worth 0.015; the threshold event reports the threshold it
        // passed, 0.01, not the impression's revenue.
        com.nf.service.JniService.showAd(4, "shop", 0, 1);
        idle(100);
        assertTrue(Probe.logs("Singular").stream().anyMatch(s -> s.startsWith("adRevenue") && s.contains("ad_revenue=0.015")
                && s.contains("ad_unit_id=pg_rewarded_01")));
        assertEquals("the impression that passes 0.01", 1, Probe.firebaseEvents("Total_Ads_Revenue_001", "currency=USD", "value=0.01").size());
    }
}
