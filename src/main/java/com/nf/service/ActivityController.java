/*
 * Ties one Activity to the ad SDK: init stores the activity and listeners, starts the SDK and
 * queues delayed messages that the main-looper handler turns into SDK checks, splash changes and
 * adapter callbacks. init must run first, because most methods use the stored activity.
 * showSplashLayout adds a hidden splash ImageView. showSplash shows it before a splash or
 * lock-screen ad, and message 1003 hides it again. Without showSplashLayout, the splash calls do
 * nothing. A return to the foreground reaches onAppForeground, which uses the elapsed time and
 * resource flags to decide whether to request an ad. View work from other threads is posted
 * through runOnUiThread or the handler.
 */
package com.nf.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.nf.ad.AdBase;
import com.nf.ad.AdParam;
import com.nf.adapter.BaseAdapter;
import com.nf.adapter.DebugLogBase;
import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

import listener.AdCallback;
import listener.BillingUpdateListener;
import listener.UpdateListener;

import sdk.AdSdk;

import clipboard.ClipboardUtil;
import share.ShareUtil;
import dialog.UpdateDialog;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import analytics.RemoteConfig;

import app.common.AppInfoUtil;
import app.common.Logger;
import app.common.PrefUtil;
import app.common.StringUtil;
import app.common.SystemProperties;

public class ActivityController extends DebugLogBase {

    Activity activity;
    /**
     * Set once placeholderRes has been applied to splashImage, so showSplashImage sets the image
     * resource at most once.
     */
    boolean imageLoaded;
    private BillingUpdateListener listener;
    private AdCallback adListener;
    private ImageView splashImage = null;
    /**
     * When false, onAppForeground and showLockAd request no ad. Only setAdEnabled changes it.
     */
    boolean adEnabled = true;
    @DrawableRes
    protected int placeholderRes;
    /**
     * True from openStoreUrl until the next handleResume; while set, onAppForeground requests no
     * ad.
     */
    boolean urlOpening = false;
    /**
     * Turned on in init when the lock-screen place id resource is non-empty. While it is off,
     * showLockAd does nothing.
     */
    boolean lockEnabled = false;
    public boolean logoEnabled = false;
    public boolean overlayEnabled = false;
    View overlayView;
    /**
     * Bound to the main looper, so each case runs on the UI thread whichever thread sent the
     * message. Any code without its own case falls to the default branch.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    AdSdk.getInstance().pollAdStatus();
                    break;
                case 1002:
                    ActivityController.this.setSplashVisible(true);
                    break;
                case 1003:
                    ActivityController.this.setSplashVisible(false);
                    break;
                case 1004:
                    // Message 1004 carries the AdParam that sendMessage put in obj. If the ad
                    // cannot be shown, the splash is hidden one second later.
                    AdParam param = (AdParam) msg.obj;
                    if (!AdSdk.getAdManager().ShowConfigAd(param)) {
                        ActivityController.this.hideSplashDelayed(1000);
                    }
                    break;
                case 6000:
                    AdSdk.getInstance().checkNetwork();
                    break;
                case 6100:
                    AdSdk.getInstance().refreshAd();
                    break;
                case 6200:
                    AdSdk.getInstance().checkBanner();
                    break;
                case 6300:
                    AdSdk.getInstance().checkInterstitial();
                    break;
                case 6401:
                    // init queues 6401 when the launch intent has a push message id, and the push
                    // adapter then handles the pending data.
                    BaseAdapter adapter = AdSdk.getAdapterRegistry().findAdapter("nf_fcm_lib");
                    if (adapter != null) {
                        adapter.handlePushData(true);
                    }
                    break;
                case 6602:
                case 6603:
                    // Codes 6602 and 6603 share this branch, and the pay lib receives the whole
                    // message.
                    BaseAdapter adapter2 = AdSdk.getAdapterRegistry().getPayLib();
                    if (adapter2 != null) {
                        adapter2.myHandleMessage(msg);
                    }
                    break;
                default:
                    if (ActivityController.this.listener != null) {
                        ActivityController.this.listener.handleMessage(msg);
                    }
                    // The ad lib gets the message as well, even when the billing listener has
                    // already handled it.
                    AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
                    if (adBase != null) {
                        adBase.myHandleMessage(msg);
                        break;
                    }
                    break;
            }
        }
    };
    private boolean adLocked = false;
    private NFLifecycleObserver lifecycleObserver;

    /**
     * Builds the dialog from the JSON held in the remote key app_update_info, reading url, title,
     * content, button texts and forceUpdate. If the value is missing or cannot be parsed, the
     * exception is caught and only logged, and no dialog appears. This method touches views, so
     * callers post it to the UI thread, as checkAppUpdate does.
     */
    private void showUpdateDialog() {
        String info = RemoteConfig.getString("app_update_info");
        try {
            JSONObject object = JSON.parseObject(info);
            String url = object.getString("url");
            UpdateDialog.show(new UpdateDialog.Builder()
                    .setTitle(object.getString("title"))
                    .setContent(object.getString("content"))
                    .setActivity(activity)
                    .setSureText(object.getString("sureBtnTitle"))
                    .setCancelText(object.getString("cancelTitle"))
                    .setForceUpdate(object.getBooleanValue("forceUpdate"))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setListener(new UpdateListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Confirm opens the store only when the JSON gave a non-empty url.
                            if (!TextUtils.isEmpty(url)) {
                                AdSdk.getAppManager().openStoreUrl(url);
                            }
                        }
                    }));
        } catch (Exception e) {
            Logger.logError("app upgrade info is error");
        }
    }

    private void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the activity unchanged when its layout has no debug_button.
     */
    private void setButtonVisible(boolean visible) {
        Button btn = activity.findViewById(R.id.debug_button);
        if (btn != null) {
            if (visible) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call inflates the overlay and adds it over the whole content. Later calls only
     * make that same view visible again, so repeated calls never stack overlays.
     */
    private void showOverlay() {
        if (overlayView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            overlayView = LayoutInflater.from(activity).inflate(R.layout.overlay_view, null);
            if (overlayView != null) {
                activity.addContentView(overlayView, layoutParams);
            }
        } else {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Applies placeholderRes only if showSplashLayout has not already done so, then shows the
     * splash. showSplash runs it on the UI thread.
     */
    private void showSplashImage() {
        if (!imageLoaded) {
            imageLoaded = true;
            splashImage.setImageResource(placeholderRes);
        }
        setSplashVisible(true);
    }

    /**
     * Posts the dialog to the UI thread, so it can be called from any thread.
     */
    public void checkAppUpdate() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateDialog();
            }
        });
    }

    /**
     * Compares delay with the remote value lock_screen_time_double multiplied by 500. With a
     * remote value of 4.0 the limit is 2000, so a delay of 2500 gives true and exactly 2000 gives
     * false.
     */
    public boolean isLockScreenTimeout(long delay) {
        return (double) delay > RemoteConfig.getDouble("lock_screen_time_double") * 500.0d;
    }

    public Activity GetActivity() {
        return this.activity;
    }

    /**
     * Cancels every pending message with this code, for example a queued splash hide, 1003.
     */
    public void removeMessage(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public void sendDelayedMessage(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void postMessageDelayed(Message message, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(message, delay);
        }
    }

    public void setAdEnabled(boolean enable) {
        adEnabled = enable;
    }

    public void setPlaceholderRes(@DrawableRes int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    /**
     * Does nothing until showSplashLayout has found the splash image.
     */
    public void showSplash() {
        if (splashImage != null) {
            activity.runOnUiThread(this::showSplashImage);
        }
    }

    /**
     * With lock ads enabled, first shows the splash. It then picks the splash place id with ad
     * type 7 when the splash-ad flag is set, or otherwise the lock-screen place id with type 14.
     * If elapsed passes isLockScreenTimeout, message 1004 carrying that AdParam is sent after 500.
     * Otherwise the splash is hidden after 1000.
     */
    public void showLockAd(int type, long elapsed) {
        if (!adEnabled) {
            return;
        }
        if (lockEnabled) {
            showSplash();
            boolean isTimeout = isLockScreenTimeout(elapsed);
            String adPos;
            int adType;
            adPos = AppInfoUtil.getStringResource(R.string.splash_ad_place_id);
            if (AppInfoUtil.getBooleanResource(R.bool.splash_ad_enabled)) {
                adType = 7;
            } else {
                adPos = AppInfoUtil.getStringResource(R.string.lock_screen_ad_place_id);
                adType = 14;
            }
            if (isTimeout) {
                AdParam param = new AdParam();
                param.mCpPlaceId = adPos;
                param.mType = adType;
                param.mValue = 0;
                sendMessage(1004, param, 500);
            } else {
                hideSplashDelayed(1000);
            }
        }
    }

    public boolean copyToClipboard(String text) {
        return ClipboardUtil.copyText(activity, text);
    }

    /**
     * Queues 1003 only while the splash is visible. An absent or hidden splash leaves the queue
     * unchanged.
     */
    public void hideSplashDelayed(long delay) {
        if (splashImage != null && splashImage.getVisibility() == View.VISIBLE) {
            sendDelayedMessage(1003, delay);
        }
    }

    /**
     * Acts only when the ad lib is registered. With ads enabled and no store url open, the
     * splash-ad flag picks the path. If the flag is set, a type 7 splash ad is requested directly
     * once delay passes the timeout; with a remote value of 2.0, a delay of 1500 qualifies. If the
     * flag is not set, showLockAd decides. Either way adListener receives a null event.
     */
    public void onAppForeground(long delay) {
        if (AdSdk.getAdapterRegistry().getAd("nf_ad_lib") != null) {
            if (adEnabled && !urlOpening) {
                if (AppInfoUtil.getBooleanResource(R.bool.splash_ad_enabled)) {
                    if (isLockScreenTimeout(delay)) {
                        showSplash();
                        AdParam param = new AdParam();
                        param.mCpPlaceId = AppInfoUtil.getStringResource(R.string.splash_ad_place_id);
                        param.mType = 7;
                        param.mValue = 0;
                        if (!AdSdk.getAdManager().ShowConfigAd(param)) {
                            hideSplashDelayed(1000);
                        }
                    }
                } else {
                    showLockAd(2, delay);
                }
            }
            if (adListener != null) {
                adListener.onAdEvent(null);
            }
        }
    }

    public boolean isAdLocked() {
        return adLocked;
    }

    public String getChannelName() {
        return ShareUtil.getChannel(activity);
    }

    public void hideOverlayOnUi() {
        if (activity != null && overlayEnabled) {
            activity.runOnUiThread(this::hideOverlay);
        }
    }

    /**
     * Only request code 99007 goes to the play core adapter. The play games adapter receives every
     * result.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        Logger.logDebugArgs5("nf_common_lib", "OnActivityResult requestCode:", Logger.intToString(requestCode), ";resultCode:", Logger.intToString(resultCode));
        if (requestCode == 99007) {
            BaseAdapter adapter = AdSdk.getAdapterRegistry().findAdapter("nf_google_play_core_lib");
            if (adapter != null) {
                adapter.onActivityResult(requestCode, resultCode, intent);
            }
        }
        BaseAdapter adapter2 = AdSdk.getAdapterRegistry().findAdapter("nf_google_play_games_lib");
        if (adapter2 != null) {
            adapter2.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Debug logging is switched on only when the system property debug.nf.show.app.logcat equals
     * this app's package name, and the lib version is logged at that point.
     */
    public void checkLogSwitch() {
        String result=SystemProperties.getSystemProperty("debug.nf.show.app.logcat");
        if (result.equals(AppInfoUtil.getPackageName())) {
            Logger.setDebugEnabled(true);
            LogVersionName("nf_common_lib", "com.nf.common.lib.BuildConfig");
        } else {
            Logger.setDebugEnabled(false);
        }
    }

    /**
     * Shared utilities get the application context rather than the activity. Each call adds one
     * more round of the delayed messages below.
     */
    public void init(Activity activity, BillingUpdateListener listener, AdCallback adListener) {
        this.activity = activity;
        this.listener = listener;
        this.adListener = adListener;
        PrefUtil.setContext(this.activity.getApplication());
        AppInfoUtil.setContext(this.activity.getApplication());
        Logger.setDebugEnabled(AppInfoUtil.getBooleanResource(R.bool.debug_log_enabled));
        AdSdk.getInstance().init(this.activity);
        AdSdk.getEventTracker().init();
        // Runs only when the SDK does not report itself initialized after its init, and may then
        // override the debug flag just read from resources.
        if (!AdSdk.getInstance().isInitialized()) {
            checkLogSwitch();
        }
        // By delay, these fire in the order 1000, 6000, 6300, 6100, 6200, at one to five seconds
        // after init.
        sendDelayedMessage(1000, 1000);
        sendDelayedMessage(6000, 2000);
        sendDelayedMessage(6100, 3000);
        sendDelayedMessage(6200, 5000);
        sendDelayedMessage(6300, 2500);

        if (!StringUtil.isNullOrEmptyText(AppInfoUtil.getStringResource(R.string.lock_screen_ad_place_id))) {
            lockEnabled = true;
        }
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        // A launch intent whose extras contain google.message_id queues 6401, which passes the
        // push data to the push adapter.
        if (bundle != null && bundle.containsKey("google.message_id")) {
            sendDelayedMessage(6401, 1000);
        }
        logoEnabled = AppInfoUtil.getBooleanResource(R.bool.logo_enabled);
        overlayEnabled = AppInfoUtil.getBooleanResource(R.bool.overlay_enabled);
        // One process-level observer, however often the activity is created again.
        if (lifecycleObserver == null) {
            lifecycleObserver = new NFLifecycleObserver();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * Any exception from the ad lib's onDestroy is caught and pushed as a log event instead of
     * being thrown.
     */
    public void onActivityDestroy() {
        try {
            Logger.logDebugDefault("app onDestroy");
            AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
            if (adBase != null) {
                adBase.onDestroy();
            }
            NFNotification.PushData("Firebase_Data_Log", "LogNormal", "ActivityService OnDestroy");
        } catch (Exception e) {
            NFNotification.PushData("Firebase_Data_Log", "LogException", e);
        }
    }

    public void handleNewIntent(Intent intent) {
        BaseAdapter adapter = AdSdk.getAdapterRegistry().findAdapter("nf_fcm_lib");
        if (adapter != null) {
            adapter.onNewIntent(intent);
        }
    }

    public void handlePause() {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.onPause();
        }
        AdSdk.getEventTracker().onPause();
    }

    public void handleResume() {
        AdBase adBase = AdSdk.getAdapterRegistry().getAd("nf_ad_lib");
        if (adBase != null) {
            adBase.onResume();
        }
        AdSdk.getEventTracker().onResume();
        // Clears the flag set by openStoreUrl, so later foreground returns may request ads again.
        if (urlOpening) {
            urlOpening = false;
        }
    }

    /**
     * Adds the splash view over the content and keeps its image view, which starts hidden in every
     * case. If setPlaceholderRes ran earlier, the image is applied here and showSplashImage will
     * not apply it again. This must be called after init and before any splash call.
     */
    public void showSplashLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        View splashView = LayoutInflater.from(this.activity).inflate(R.layout.splash_view, null);
        if (splashView != null) {
            this.activity.addContentView(splashView, layoutParams);
            splashImage = this.activity.findViewById(R.id.splash_image);
            if (splashImage != null) {
                splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (placeholderRes != 0 && splashImage != null) {
                imageLoaded = true;
                splashImage.setImageResource(placeholderRes);
            }
        }
        if (splashImage != null) {
            splashImage.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps data in a pooled Message under the given code. The handler casts obj to AdParam for
     * 1004.
     */
    public void sendMessage(int what, Object data, long delay) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        postMessageDelayed(message, delay);
    }

    /**
     * The debug button changes only while debug logging is on; otherwise the call does nothing.
     */
    public void setButtonVisibleAsync(boolean visible) {
        if (Logger.isDebugEnabled()) {
            activity.runOnUiThread(() -> setButtonVisible(visible));
        }
    }

    public void release() {
    }

    /**
     * The folder the game saves the files it shares in, its external files folder.
     */
    public String getShareFilePath() {
        return activity.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * True only when the permission is granted at the moment of the call.
     */
    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setAdLocked(boolean adLocked) {
        this.adLocked = adLocked;
    }

    /**
     * Must run on the UI thread. Handler codes 1002 and 1003 provide that, and the call does
     * nothing before showSplashLayout.
     */
    public void setSplashVisible(boolean visible) {
        if (splashImage != null) {
            if (visible) {
                Logger.logDebug("nf_common_lib", "Show ImageView");
                splashImage.setVisibility(View.VISIBLE);
            } else {
                Logger.logDebug("nf_common_lib", "Close ImageView");
                splashImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts showOverlay only when the overlay_enabled resource was set at init. hideOverlayOnUi
     * follows the same rule.
     */
    public void showOverlayOnUi() {
        if (activity != null && overlayEnabled) {
            activity.runOnUiThread(this::showOverlay);
        }
    }

    /**
     * Sets urlOpening before posting openUrl, so onAppForeground skips ads until handleResume
     * clears the flag.
     */
    public void openStoreUrl(String url) {
        try {
            urlOpening = true;
            activity.runOnUiThread(() -> openUrl(url));
        } catch (ActivityNotFoundException e) {
            urlOpening = false;
            Logger.logError("goto url error");
        }
    }
}
