/*
 * Plugs AppLovin MAX into the shared AdBase ad framework as a lazily created singleton.
 * getInstance builds it, runs the base no-argument Init, tags it nf_max_lib and registers it in
 * the adapter registry as nf_ad_lib. initialize then calls Init(activity), which reads the Max
 * section of the app config, loads the error-code properties file, registers one ad object per
 * unit-id key and starts AppLovin SDK setup through TaskRunner. Check, load, show and close
 * requests are routed by ad type, and by a placement index where one is used, through GetAdObj to
 * those ad objects. reportAdEvent turns a stage, type and placement into an AdInfo for the game's
 * listener, while revenue events go to the event tracker and the Singular library instead.
 */
package admax;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.nf.ad.AdAdapter;
import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdInterface;
import com.nf.ad.AdListener;
import com.nf.ad.AdParam;
import com.nf.applovin.ad.AdBanner;
import com.nf.applovin.ad.AdInterstitial;
import com.nf.applovin.ad.AdNativeBanner;
import com.nf.applovin.ad.AdReward;
import com.nf.applovin.ad.AdSplash;
import com.nf.applovin_max_2_lib.R;

import java.util.Map;

import app.common.AppInfoUtil;
import app.common.AssetUtil;
import app.common.Logger;
import app.common.ReflectUtil;
import app.common.StringUtil;
import com.alibaba.fastjson.JSON;
import sdk.AdSdk;
import task.TaskRunner;

/**
 * AppLovin MAX 广告统一管理
 */
public class AdManager extends AdBase {

    /**
     * Single shared instance; it stays null until the first getInstance call, which also registers
     * it with the adapter registry.
     */
    private static AdManager instance;

    //广告错误消息配置文件
    protected String errorCodeFile;

    //Amazon 广告插件
    protected AdAdapter amazonAdapter;

    /**
     * Private, so instances come only from getInstance; it logs the library version read from the
     * named BuildConfig class.
     */
    private AdManager() {
        LogVersionName("nf_max_lib", "com.nf.applovin_max_2_lib.BuildConfig");
    }

    /**
     * The getInstance call creates and registers the singleton before Init(activity) starts config
     * loading and SDK setup, so a live Activity must be passed.
     */
    public static void initialize(Activity activity) {
        getInstance().Init(activity);
    }

    public static void setAdListener(AdListener listener) {
        getInstance().setListener(listener);
    }

    /**
     * Builds an AdInfo via AdInfo.Create and dispatches it. Stage 17 takes the revenue path: when
     * the tracker is present it gets the network, revenue and format plus a Total_Ads_Revenue
     * event, and when the Singular library is registered and mAdUnit is given it gets an AdRevenue
     * JSON payload; the listener itself is not called. Any other stage copies a non-empty ecpm,
     * fires OnVideoAdReward first when rewarded is true, then AdStatusListen.
     */
    public static void reportAdEvent(int stage, int type, String adUnitId, String ecpm, boolean rewarded, MaxAd mAdUnit) {
        // Nothing is built or sent without a listener, so revenue tracking also waits for
        // setAdListener.
        if (AdManager.getInstance().getListener() != null) {
            AdInfo adinfo = AdInfo.Create();
            adinfo.mType = type;
            adinfo.mStatus = stage;
            adinfo.mPlaceId = adUnitId;
            adinfo.mAdPlatform = "AppLovin";
            // 17: 广告收益事件
            if (stage == 17) {
                if (AdSdk.getEventTracker() != null) {
                    adinfo.mNetWorkId = mAdUnit.getNetworkName();
                    adinfo.mRevenue = mAdUnit.getRevenue();
                    adinfo.mFormat = mAdUnit.getFormat().getLabel();
                    AdSdk.getEventTracker().trackByKey("Total_Ads_Revenue", adinfo.mRevenue);
                }
                // Looked up by registry key on each event and cast to the analytics listener type;
                // null means nothing is registered under that key.
                analytics.AdListener singular = (analytics.AdListener) AdSdk.getAdapterRegistry().getLib("nf_singular_lib");
                if (singular != null && mAdUnit != null) {
                    JSONObject object = new JSONObject();
                    object.put("OnEvent", "AdRevenue");
                    object.put("adPlatform", "AppLovin");
                    object.put("currency", "USD");
                    object.put("revenue", mAdUnit.getRevenue());
                    object.put("adType", mAdUnit.getFormat().getLabel());
                    object.put("adUnitId", mAdUnit.getAdUnitId());
                    object.put("networkName", mAdUnit.getNetworkName());
                    singular.onConfigLoaded(object);
                }
            } else {
                // A null or empty ecpm leaves whatever AdInfo.Create put in the field.
                if (!StringUtil.isNullOrEmpty(ecpm))
                    adinfo.ecpm = ecpm;
                if (rewarded)
                    AdManager.getInstance().getListener().OnVideoAdReward(adinfo);
                AdManager.getInstance().getListener().AdStatusListen(adinfo);
                Logger.logDebug("nf_max_lib", "AddListener=" + JSON.toJSONString(adinfo));
            }
            // Runs on both branches, after every consumer has been called, as the counterpart of
            // AdInfo.Create.
            AdInfo.Recycle(adinfo);
        }
    }

    /**
     * The first caller creates, initialises, tags and registers the instance; later callers get
     * the same object.
     */
    public static AdManager getInstance() {
        if (null == instance) {
            instance = new AdManager();
            // The base no-argument Init runs here, before any Activity is known; Init(activity)
            // from initialize runs only after this returns.
            instance.Init();
            instance.mTagName = "nf_max_lib";
            AdSdk.getAdapterRegistry().addAdapter("nf_ad_lib", instance);
        }
        return instance;
    }

    /**
     * Registers one ad object per config key, pairing an ad class with a numeric type code. The
     * banner, native banner and interstitial classes each appear under two keys with distinct
     * codes, so each can be looked up on its own. InitNewObjEnd runs after the last CreatorAd.
     */
    private void createAdObjects() {
        Logger.logDebug("nf_max_lib", "initNewObj");
        //启动页广告
        this.CreatorAd("lib_splash_unit_Id", AdSplash.class, 7);

        this.CreatorAd("lib_b_unit_Id", AdBanner.class, 2);
        this.CreatorAd("lib_b_top_unit_Id", AdBanner.class, 1);

        this.CreatorAd("lib_nb_unit_Id", AdNativeBanner.class, 8);
        this.CreatorAd("lib_nb_top_unit_Id", AdNativeBanner.class, 9);

        //插屏广告
        this.CreatorAd("lib_int_unit_Id", AdInterstitial.class, 3);

        this.CreatorAd("lib_int_graphic_unit_Id", AdInterstitial.class, 14);

        //激励广告
        this.CreatorAd("lib_rv_unit_Id", AdReward.class, 4);

        this.InitNewObjEnd();
    }

    private void onInitFinished() {
    }

    /**
     * Ad objects are registered first, so they already exist before the SDK task starts and before
     * InitSubSdK runs in its callback.
     */
    private void initSdk(Activity activity) {
        createAdObjects();

        mIsDebug = AppInfoUtil.getBooleanResource(R.bool.is_debug);
        // Verbose logging is set on the SDK settings before initializeSdk is called.
        if (Logger.isDebugEnabled()) {
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        }

        TaskRunner.runTask("ApplovinSdkInit", () -> initAppLovinSdk());
        onInitFinished();
    }

    /**
     * Configures the AppLovin SDK, starts it and sets up the optional Amazon adapter. The Amazon
     * step does not wait for the initialization callback; it runs straight after initializeSdk is
     * called.
     */
    private void initAppLovinSdk() {

        AppLovinSdk.getInstance(mActivity).getSettings().setCreativeDebuggerEnabled(Logger.isDebugEnabled());

        //修改 Mediation Partner 为 max
        AppLovinSdk.getInstance(mActivity).setMediationProvider("max");

        // InitSubSdK is called only from this callback, that is, after AppLovin reports that it
        // has initialised.
        AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            	InitSubSdK();
            }
        });

        // Created by reflection from its class name; a null result skips the Amazon setup. With no
        // Max config, mParaObject is null and Init gets a null id.
        amazonAdapter = (AdAdapter) ReflectUtil.createAdapter("com.nf.applovin.ApplovinAmazon", "getInstance", mActivity);
        if (amazonAdapter != null) {
            amazonAdapter.Init(mActivity, mParaObject == null ? null : mParaObject.getString("lib_amazon_id"));
        }
    }

    @Override
    protected void InitSubSdK() {
		super.InitSubSdK();
    }
    
    /**
     * super.Init(activity) runs first; the later steps read mActivity, then config, error codes
     * and the SDK follow in that order.
     */
    @Override
    public void Init(Activity activity) {
        super.Init(activity);

        AppInfoUtil.getBooleanResource(R.bool.cheat);

        // Without a loaded config, mParaObject keeps its earlier value and only an error is
        // logged; initAppLovinSdk copes with a null mParaObject.
        if (AdSdk.getConfigManager().getConfig() != null) {
            mParaObject = AdSdk.getConfigManager().getConfig().getJSONObject("Max");
        } else
            Logger.logErrorTagged("nf_max_lib", "Init()=> mParaObject is null");
        errorCodeFile = "ErrorCode.properties";
        Logger.logDebug("nf_max_lib", "Init");
        // Loads the file that getErrorCodeMessage later reads through errorCodeFile.
        AssetUtil.loadProperties(mActivity,errorCodeFile);

        //初始化SDK
        initSdk(activity);

        if (Logger.isDebugEnabled()) {
            AppInfoUtil.getAdvertisingId();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Readiness check for a config placement: GetPlaceIdx maps mCpPlaceId to an index among
     * objects of that type, and no object means not ready.
     */
    @Override
    public boolean CheckConfigAd(AdParam param) {
        AdInterface obj = GetAdObj(param.mType, GetPlaceIdx(param.mCpPlaceId));
        if (obj != null) {
            return obj.isReady();
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(param.mType), " CheckConfigAd obj is null");
        return false;
    }

    @Override
    public void OnLoadConfigAd(AdParam param) {

    }

    @Override
    public void CloseConfigAd(AdParam param) {
        AdInterface obj = GetAdObj(param.mType, GetPlaceIdx(param.mCpPlaceId));
        if (obj != null) {
            obj.closeAd();
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(param.mType), " CloseConfigAd obj is null");
    }

    @Override
    public void ShowConfigAd(AdParam param) {
        // 显示对应类型广告
        Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(param.mType), " ShowConfigAd placeId=", param.mCpPlaceId);
        AdInterface obj = GetAdObj(param.mType, GetPlaceIdx(param.mCpPlaceId));
        if (obj != null) {
            // GetAdObj can return an object whose type differs from the requested one; this second
            // log records the type actually shown.
            if (param.mType != obj.mType) {
                Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(obj.mType), " ShowConfigAd placeId=", param.mCpPlaceId);
            }
            obj.showAd(param.mCpPlaceId);
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(param.mType), " ShowConfigAd obj is null");
    }

    /**
     * A config ad that could not be shown reaches the game as status 2, like a failed showAd.
     */
    @Override
    public void OnFailed(int type, String placeId) {
        reportAdEvent(2, type, placeId, "", true, null);
    }

    public AdAdapter getAmazonAdapter() {
        return amazonAdapter;
    }

    /**
     * Ignores placeId and always checks the object at index 1 of the type.
     */
    @Override
    public boolean checkAD(int type, String placeId) {
        Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(type), " checkAD Ad");
        AdInterface obj = GetAdObj(type, 1);
        if (obj != null) {
            return obj.isReady();
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(type), " closeAd Ad obj is null");
        return false;
    }

    @Override
    public void closeAd(int type) {
        //关闭对应类型广告
        Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(type), " closeAd Ad ");
        AdInterface obj = GetAdObj(type, 1);
        if (obj != null) {
            obj.closeAd();
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(type), " closeAd Ad obj is null");
    }

    /**
     * showMediationDebugger opens UI, so it is posted to the UI thread and may run after this
     * method returns.
     */
    @Override
    public void ShowAdInspector() {
        //显示 AppLovin 中介调试器
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLovinSdk.getInstance(mActivity).showMediationDebugger();
            }
        });
    }

    /**
     * 获取错误消息
     */
    public String getErrorCodeMessage(int error_code) {
        // Example: error 5 looks up code_5 in ErrorCode.properties; with no entry, or an empty
        // one, the result is "5".
        String codeKey = "code_" + error_code;
        String errMsg = AssetUtil.getProperty(this.errorCodeFile, codeKey);
        if (StringUtil.isNullOrEmpty(errMsg)) {
            return String.valueOf(error_code);
        }
        Logger.logDebug("nf_max_lib", "codeKey=" + codeKey);
        return errMsg;
    }

    /**
     * Destroys every non-null ad object, then empties mAdMap and calls AdInfo.Clear.
     */
    @Override
    public void onDestroy() {
        // 销毁广告对象
        for (Map.Entry<String, AdInterface> item : mAdMap.entrySet()) {
            AdInterface adinterface = item.getValue();
            if (adinterface != null) {
                adinterface.onDestroy();
            }
        }
        mAdMap.clear();
        AdInfo.Clear();
    }

    /**
     * Loads the object at index 1 of the type; placeId only goes to the log.
     */
    @Override
    public void onLoadAD(int adType, String placeId) {
        Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(adType), " onLoadAD Ad ", placeId);
        AdInterface obj = GetAdObj(adType, 1);
        if (obj != null) {
            obj.loadAd();
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(adType), " closeAd Ad obj is null");
    }

    /**
     * Unlike onLoadAD and closeAd, this lookup also receives placeId, alongside index 1.
     */
    @Override
    public void showAd(int adType, String placeId) {
        //显示对应类型广告
        Logger.logDebugArgs4("nf_max_lib", Logger.describeAdType(adType), " showAd Ad ", placeId);
        AdInterface obj = GetAdObj(adType, 1, placeId);
        if (obj != null) {
            obj.showAd(placeId);
        } else
            Logger.logDebugArgs3("nf_max_lib", Logger.describeAdType(adType), " showAd Ad obj is null");
    }
}
