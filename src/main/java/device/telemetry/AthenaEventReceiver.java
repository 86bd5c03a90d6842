/*
 * Tracks screen, connectivity and location-provider changes for the telemetry SDK and relays
 * custom track events. Screen on and off broadcasts write the shared SdkState.screenOn flag, which
 * the connectivity branch reads later, so it acts on the last screen state received. A track
 * broadcast is rebuilt from its intent extras and passed to the Tracker chosen by its tid. A
 * regained network reaches Tracker.onNetworkAvailable only while the screen is on. An enabled GPS
 * or network location provider schedules a delayed worker message.
 */
package device.telemetry;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.transsion.athena.data.TrackData;

import core.SdkState;

/**
 * 接收需要上报的事件Receiver
 */
@TargetApi(17)
class AthenaEventReceiver extends BroadcastReceiver {

    /**
     * Per-instance flag that makes this receiver ignore the first connectivity broadcast it gets;
     * a dynamically registered receiver is typically handed the sticky connectivity broadcast at
     * registration, and that one is dropped here.
     */
    private boolean skipFirstConnectivity = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {//休眠
            SdkState.screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {//亮屏
            SdkState.screenOn = true;
        } else if ("com.transsion.athena.track_event".equals(action)) {//主动上报事件
            SdkState.logger.debug("Athena receive action = " + action);
            try {
                // A missing tid extra becomes 0, and the same tid both selects the Tracker
                // instance and is passed along with the event.
                long tid = intent.getLongExtra("tid", 0);
                String eventName = intent.getStringExtra("eventName");
                TrackData trackData = intent.getParcelableExtra("trackData");
                String scode = intent.getStringExtra("sessionId");
                // A non-empty session id is added to the event properties under "scode"; if
                // trackData is absent the call throws, and the catch below drops the event.
                if (!TextUtils.isEmpty(scode)) {
                    trackData.getProperties().put("scode", scode);
                }
                Tracker.getInstance(tid).track(eventName, trackData, tid);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//网络状态变化时
            if (skipFirstConnectivity) {
                skipFirstConnectivity = false;
                return;
            }
            try {
                boolean isNetworkAvailable = SdkState.isNetworkAvailable(context);
                if (isNetworkAvailable) {
                    // With the network back but the screen off, nothing happens until a later
                    // connectivity broadcast arrives while the screen is on.
                    if (!SdkState.screenOn) {
                        return;
                    }
                    Tracker.onNetworkAvailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {//位置状态切换
            // Without fine location permission, provider changes are ignored entirely.
            if (!SdkState.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                return;
            }

            try {
                LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Message 502 goes to worker 9999 after 3000 ms, and only when at least one of
                    // the two providers is on.
                    Tracker.getWorker(9999).sendDelayed(502, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
