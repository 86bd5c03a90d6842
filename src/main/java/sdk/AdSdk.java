package sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.ad.AdManager;
import com.nf.adapter.AdapterRegistry;
import com.nf.appsflyer.NFAppsflyer;
import com.nf.firebase.FirebaseMgr;
import com.nf.common.lib.R;
import com.nf.pay.GooglePayService;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.service.ActivityController;
import com.nf.service.ConfigReader;
import com.nf.service.UnitySendMessage;
import com.nf.singular.SingularMgr;

import analytics.EventTracker;
import app.common.AppInfoUtil;
import app.common.Logger;
import app.remoteconfig.RemoteConfigManager;
import payment.PayListener;

/**
 * The hub of the SDK layer: one instance of each manager, handed out by the static getters, and
 * the ad state the managers share.
 */
public class AdSdk {
    private static AdSdk instance;

    /**
     * Created with the hub, so each getter returns the same manager for the life of the process.
     */
    private final ActivityController appManager = new ActivityController();
    private final ConfigReader configManager = new ConfigReader();
    private final AdManager adManager = new AdManager();
    private final AdapterRegistry adapterRegistry = new AdapterRegistry();
    private final EventTracker eventTracker = new EventTracker();
    private final RemoteConfigManager biManager = new RemoteConfigManager();

    /** Set, interstitials skip their cool-down and the new-user window. */
    public boolean adBlocked = false;
    /** Set, the config ads' rules decide alone and replaceable ad types may be swapped. */
    public boolean isTest = false;
    private boolean initialized = false;
    private boolean offline = false;

    /**
     * Creates the hub once per process; later calls keep it.
     */
    public static void init() {
        if (instance == null) {
            instance = new AdSdk();
        }
    }

    public static AdSdk getInstance() {
        // Creates the hub on first use, so the getters never return null.
        init();
        return instance;
    }

    public static ActivityController getAppManager() {
        return getInstance().appManager;
    }

    public static ConfigReader getConfigManager() {
        return getInstance().configManager;
    }

    public static AdManager getAdManager() {
        return getInstance().adManager;
    }

    public static AdapterRegistry getAdapterRegistry() {
        return getInstance().adapterRegistry;
    }

    public static EventTracker getEventTracker() {
        return getInstance().eventTracker;
    }

    public static RemoteConfigManager getBiManager() {
        return getInstance().biManager;
    }

    /**
     * Reads the config asset once, which must parse, then starts every module of the project with
     * the activity.
     */
    public void init(Activity activity) {
        // Only the first call reads the config. Later calls, even with a new activity, reuse it
        // and skip the first-open record.
        if (configManager.getConfig() == null) {
            configManager.loadConfig(activity);
            // If the config is still null after loading, this line fails, which is why the asset
            // must parse.
            Logger.logInfoTagged("nf_common_lib", "config read: " + configManager.getConfig().keySet());
            // The BI config and the first-open record both need the loaded config, so they come
            // after it.
            biManager.init();
            eventTracker.recordFirstOpen();
        }

        // The registry gets the activity before any lib registers with it.
        adapterRegistry.setActivity(activity);
        // This registers Firebase under nf_firebase_lib and starts its Remote Config fetch.
        FirebaseMgr.initialize(activity);
        adapterRegistry.registerBytePlus();
        adapterRegistry.registerGooglePlayCore();
        adapterRegistry.registerGooglePlayGames();
        adapterRegistry.registerHippoAnalytics();
        adapterRegistry.registerLocalNotification();

        // Set before initialize, so initSdkFinish has a listener to reach.
        admax.AdManager.setAdListener(new AdListener() {
            @Override
            public void initSdkFinish() {
                // isInitialized and pollAdStatus read this flag.
                initialized = true;
                Logger.logInfoTagged("nf_common_lib", "ad lib nf_ad_lib initialised");
                // the debug button (shown only while debug logging is on) opens the ad inspector
                View debugButton = activity.findViewById(R.id.debug_button);
                // The layout may have no such button, in which case nothing is wired.
                if (debugButton != null) {
                    debugButton.setOnClickListener(v -> admax.AdManager.getInstance().ShowAdInspector());
                }
                appManager.setButtonVisibleAsync(true);
            }

            @Override
            public void OnVideoAdReward(AdInfo adInfo) {
                UnitySendMessage.OnVideoAdReward(adInfo);
            }
        });
        admax.AdManager.initialize(activity);

        // Set before init, so the first pay results already reach the game.
        GooglePayService.setCallback(new PayListener() {
            @Override
            public void onPayResult(NFPayData data) {
                UnitySendMessage.sendPaymentReturnData(data);
            }

            @Override
            public void onListResult(NFPayList list) {
                UnitySendMessage.sendPaymentDataList(list);
            }
        });
        GooglePayService.init(activity);
        NFAppsflyer.start(activity);
        SingularMgr.initialize(activity);
    }

    /**
     * True once the ad lib's SDK has called back from its initialisation.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A full-screen ad is on screen (true) or gone (false); with it gone, the splash that covered
     * the game while it came up goes too.
     */
    public void setAdShowing(boolean showing) {
        appManager.setAdLocked(showing);
        if (!showing) {
            // With a delay of 0, the splash is hidden when the handler runs the message, not
            // inline.
            appManager.hideSplashDelayed(0);
        }
    }

    public void showLoading() {
        appManager.showOverlayOnUi();
    }

    public void hideLoading() {
        appManager.hideOverlayOnUi();
    }

    /**
     * The splash ad of the start: shown as soon as it is ready, polling each second until the ad
     * SDK is up.
     */
    public void pollAdStatus() {
        AdBase adLib = adapterRegistry.getAd("nf_ad_lib");
        // With no ad lib, or with the splash disabled in resources, nothing is shown and no poll
        // is scheduled.
        if (adLib == null || !AppInfoUtil.getBooleanResource(R.bool.splash_ad_enabled)) {
            return;
        }
        if (!initialized) {
            // The SDK is not up yet, so look again in 1000 ms.
            appManager.sendDelayedMessage(1000, 1000);
            return;
        }
        String placeId = AppInfoUtil.getStringResource(R.string.splash_ad_place_id);
        // Shown only when an ad is ready at this moment; otherwise nothing is retried.
        if (adLib.checkAD(7, placeId)) {
            // The splash covers the game first, and setAdShowing(false) removes it when the ad is
            // gone.
            appManager.showSplash();
            adLib.showAd(7, placeId);
        }
    }

    /**
     * Checks again every 5 s while the device is offline, and reloads the ads when it is back.
     */
    public void checkNetwork() {
        // Uses the controller's activity, so that activity must already be set.
        ConnectivityManager cm = (ConnectivityManager) appManager.GetActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as offline, and the check is posted again after 5000 ms.
        if (info == null || !info.isConnected()) {
            offline = true;
            appManager.sendDelayedMessage(6000, 5000);
        } else if (offline) {
            offline = false;
            refreshAd();
            checkBanner();
            checkInterstitial();
        }
    }

    public void refreshAd() {
        loadIfNotReady(4);
        loadIfNotReady(7);
    }

    public void checkBanner() {
        loadIfNotReady(2);
    }

    public void checkInterstitial() {
        loadIfNotReady(3);
    }

    /**
     * Puts the next interstitial check off by the given seconds.
     */
    public void delayCd(long seconds) {
        // The pending check is removed first so that only one stays queued. delayCd(30) moves it
        // to 30000 ms from now.
        appManager.removeMessage(6300);
        appManager.sendDelayedMessage(6300, seconds * 1000L);
    }

    private void loadIfNotReady(int type) {
        AdBase adLib = adapterRegistry.getAd("nf_ad_lib");
        // An empty place id asks about the type in general. A type that already has an ad ready is
        // not reloaded.
        if (adLib != null && !adLib.checkAD(type, "")) {
            adLib.onLoadAD(type, "");
        }
    }
}
