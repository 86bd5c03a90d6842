/*
 * Wraps one Google Play Billing client, shared by every screen, so activities can load product
 * details, buy in-app items or subscriptions, and then consume or acknowledge those purchases. A
 * caller sets the activity with withActivity, registers a PayCallback with addCallback and calls
 * init. init builds the client once and, if it is already connected, queries product details and
 * existing in-app purchases. Product ids come from the "Pay" config, which loadPayConfig reads
 * into static maps and arrays. Results go to all registered callbacks, and each callback is told
 * whether it belongs to the activity that started the operation.
 */
package com.nf.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.nf.notification.NFNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.EventBundle;
import app.common.Logger;
import app.common.ReflectUtil;
import app.common.ToastUtil;
import payment.PurchaseUtils;
import sdk.AdSdk;

public class GooglePayManager {
    /**
     * Labels which billing step a callback event belongs to. The constructor ignores its string,
     * so callbacks only ever receive the constant itself.
     */
    public enum OperationType{
        QUERY("query"),PURCHASE("purchase"),SETUP("setup"),COMSUME("comsume"),AcKnowledgePurchase("AcKnowledgePurchase"),HISTORY("history");
        ;
        OperationType(String name){

        }
    }

    /**
     * When true, the purchase, query, acknowledge and consume listeners also log the failing
     * response code and debug message.
     */
    private static boolean debug = false;

    private static final String tag = "nf_google_play_lib";
    /**
     * 自动确认购买记录
     */
    private static boolean autoConsume = true;
    /**
     * Counts reconnect attempts after the service disconnects. The count goes back to 0 whenever
     * setup finishes, whether it succeeds or fails. Because the check is "<= 6" before
     * incrementing, a run of disconnects schedules at most 7 retries.
     */
    private int retryCount = 0;
    /**
     * Shared by all activities and built only once, in init. It stays null until then, and every
     * operation checks for that first.
     */
    private static BillingClient billingClient;
    @SuppressLint("StaticFieldLeak")
    private static BillingClient.Builder clientBuilder;
    @SuppressLint("StaticFieldLeak")
    private static final GooglePayManager instance = new GooglePayManager();
    /**
     * Set by withActivity. addCallback and init read its class name, so withActivity has to come
     * first, or getActivityName dereferences null.
     */
    private Activity activity;
    /**
     * The one listener handed to the client. init and startPurchase overwrite its activityName, so
     * a purchase update is credited to whichever activity last ran one of them.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener();

    private GooglePayManager(){
        ReflectUtil.logVersion("nf_google_play_installReferrer_lib","com.nf.google.play.lib.BuildConfig");
    }

    public static GooglePayManager getInstance(){
        return instance;
    }

    /**
     * Uses the activity from withActivity. It returns null when there is no client, when the
     * client is not ready (a connection is started instead) or when the query fails.
     */
    public List<Purchase> queryCurrentSubsPurchases() {
        return querySubsPurchases(activity);
    }

    /**
     * This name is the routing key for callbacks, so two instances of the same activity class
     * share one key.
     */
    private String getActivityName(Activity activity){
        return activity.getLocalClassName();
    }

    /**
     * When true, in-app purchases that are not consumed, and all subscriptions, are acknowledged
     * if they have not been acknowledged already.
     */
    public static void setAutoConsume(boolean autoConsume) {
        GooglePayManager.autoConsume = autoConsume;
    }

    /**
     * Returns true only when the client exists and is ready. If it is not ready, this starts a
     * connection and returns false at once. The follow-up queries then run inside
     * onBillingSetupFinished, not in the caller.
     */
    private boolean ensureConnected(String activityName) {
        if (billingClient == null){
            Logger.logDebug(tag, "初始化失败:mBillingClient==null");
            return false;
        }
        if (!billingClient.isReady()){
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    // 0 is the billing library's OK code. Every callback gets onReady, then
                    // product details for both types and the owned in-app purchases are queried;
                    // these now pass the ready check.
                    if (result.getResponseCode() == 0) {
                        for (PayCallback callback : callbacks){
                            callback.onReady(callback.activityName.equals(activityName));
                        }
                        queryInAppSkus(activityName);
                        querySubsSkus(activityName);
                        queryInAppPurchases(activityName);
                    } else {
                        Logger.logDebug(tag, "初始化失败:onSetupFail:code=" + result.getResponseCode());
                        for (PayCallback callback : callbacks){
                            callback.onOperationFailed(OperationType.SETUP,result.getResponseCode(),callback.activityName.equals(activityName));
                        }
                    }
                    // Runs on both branches, so each successful or failed setup gives later
                    // disconnects a fresh retry budget.
                    retryCount = 0;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    for (PayCallback callback:callbacks){
                        callback.onDisconnected();
                    }
                    Logger.logDebug(tag, "初始化失败:onBillingServiceDisconnected");
                    // Closes the dead connection, then posts a message with a fixed code through
                    // the app manager after a 2000 ms delay. The retry stops once the count has
                    // gone past 6.
                    billingClient.endConnection();
                    if (retryCount <= 6) {
                        retryCount++;
                        Message msg = Message.obtain();
                        msg.what = 6602;
                        AdSdk.getAppManager().postMessageDelayed(msg, 2000L);
                    }
                }
            });
            // Returns false even though a connection is now in progress, because the client cannot
            // serve calls until setup reports back.
            return false;
        }
        return true;
    }
    /**
     * Sends the price in micros as the value of a sticky "purchase_amount" bundle, with the
     * currency code as "purchase_unit", under the "purchase_success" event. For example, a price
     * of 0.99 USD arrives as 990000 and "USD".
     */
    protected static void logPurchaseAmount(long amountMicro,String code){
        EventBundle eventBundle = EventBundle.createSticky("purchase_amount",String.valueOf(amountMicro));
        eventBundle.put("purchase_unit",code);
        NFNotification.Push("HPAnalytics","LogEvent_NFBundle","purchase_success",eventBundle);

    }

    /**
     * Holds at most one callback per activity name, because addCallback removes older ones. Every
     * broadcast walks this list.
     */
    private static List<PayCallback> callbacks = new ArrayList<>();
    /**
     * Keyed by activity name, so the most recently added callback for a name replaces the earlier
     * one.
     */
    private static Map<String,PayCallback> callbacksByActivity = new HashMap<>();

    /**
     * Returns the singleton so calls can be chained.
     */
    public GooglePayManager withActivity(Activity activity){
        this.activity = activity;
        return instance;
    }
    /**
     * Stamps the callback with the current activity's name, drops any earlier callback with the
     * same name, then appends the new one. The loop runs backwards so a removal does not shift
     * entries not yet visited. Example: [A:Main, B:Shop] plus a new C for Main becomes [B:Shop,
     * C:Main].
     */
    public GooglePayManager addCallback(PayCallback callback){
        callback.activityName = getActivityName(activity);
        String activityName = callback.activityName;
        callbacksByActivity.put(getActivityName(activity),callback);
        for (int i = callbacks.size() - 1; i >= 0; i--){
            PayCallback c = callbacks.get(i);
            if (c.activityName.equals(activityName)){
                callbacks.remove(c);
            }
        }
        callbacks.add(callback);
        return this;
    }
    /**
     * Creates the client with double-checked locking. On later calls only the listener on the
     * builder is reset. enablePendingPurchases lets purchases in the pending state (2) reach the
     * purchase listener.
     */
    public GooglePayManager init() {
        purchaseListener.activityName = getActivityName(activity);
        if (billingClient == null){
            synchronized (instance) {
                if (billingClient == null) {
                    clientBuilder = BillingClient.newBuilder(activity);
                    billingClient = clientBuilder.setListener(purchaseListener).enablePendingPurchases().build();
                }
                else{
                    clientBuilder.setListener(purchaseListener);
                }
            }
        }
        else{
            clientBuilder.setListener(purchaseListener);
        }
        // When the client is already connected, the queries run now. Otherwise isConnected has
        // just started a connection, and the setup callback runs the same queries.
        synchronized (instance) {
            if (isConnected(activity)) {
                queryInAppSkus(getActivityName(activity));
                querySubsSkus(getActivityName(activity));
                queryInAppPurchases(getActivityName(activity));
            }
            return instance;
        }
    }
    /**
     * Not a pure check: when the client is not ready, calling this starts a connection.
     */
    public boolean isConnected(Activity activity) {
        return ensureConnected(getActivityName(activity));
    }
    /**
     * Store product ids for one-time items, taken from the config values. Empty until
     * loadPayConfig finds at least one in-app entry.
     */
    private static String[] inAppSkus = {};
    /**
     * Maps a config key to a store product id for in-app items.
     */
    private static final Map<String, String> inAppProducts = new HashMap<String, String>(){};

    private static String[] subsSkus = {};
    private static final Map<String, String> subsProducts = new HashMap<String, String>(){};
    /**
     * Each entry under "Pay" with Type 1 goes to the in-app maps, and any other Type goes to
     * subscriptions; Value is the store product id. It throws when the config or its "Pay" object
     * is missing. Maps are added to and never cleared, and the arrays are rebuilt only for a
     * non-empty map. Example: "3": {"Type":1,"Value":"coins_100"} stores "3"→"coins_100" and makes
     * inAppSkus ["coins_100"].
     */
    public static void loadPayConfig(){
        if (AdSdk.getConfigManager().getConfig()==null){
            Logger.logErrorTagged(tag,"mPayObject is null");
            throw new RuntimeException("Pay config is null!");
        }
        JSONObject mPayObject = AdSdk.getConfigManager().getConfig().getJSONObject("Pay");
        if (mPayObject==null){
            Logger.logErrorTagged(tag,"mPayObject Parse error");
            throw new RuntimeException("Pay config Parse error!");
        }
        for (String key : mPayObject.keySet()){
            JSONObject payObject = mPayObject.getJSONObject(key);
            if (payObject.getInteger("Type") == 1) {
                inAppProducts.put(key, payObject.getString("Value"));
            } else {
                subsProducts.put(key, payObject.getString("Value"));
            }
        }
        if (subsProducts.size()!=0){
            Collection<String> collection = subsProducts.values();
            subsSkus = new String[collection.size()];
            collection.toArray(subsSkus);
        }
        if (inAppProducts.size()!=0){
            Collection<String> collection = inAppProducts.values();
            inAppSkus = new String[collection.size()];
            collection.toArray(inAppSkus);
        }
    }
    /**
     * In-app is checked first, so an id listed under both types counts as in-app. Returns null
     * when the id is in neither list.
     */
    public String getSkuType(String productId){
        if (Arrays.asList(inAppSkus).contains(productId)){
            return BillingClient.SkuType.INAPP;
        } else if (Arrays.asList(subsSkus).contains(productId)){
            return BillingClient.SkuType.SUBS;
        }
        return null;
    }
    /**
     * Reverse lookup from product id to config key by scanning the map. If several keys share a
     * value, the first one in HashMap order wins. Returns null for an unknown type or an id that
     * is not found.
     */
    public String getProductKey(String product,String type){
        if (type.equals(BillingClient.SkuType.INAPP)){
            for (Map.Entry<String,String> entry:inAppProducts.entrySet()){
                if (entry.getValue().equals(product)){
                    return entry.getKey();
                }
            }
        }
        else
        if (type.equals(BillingClient.SkuType.SUBS)){
            for (Map.Entry<String,String> entry:subsProducts.entrySet()){
                if (entry.getValue().equals(product)){
                    return entry.getKey();
                }
            }
        }

        return null;
    }
    /**
     * Looks up a product id by config key. Returns null when the key was not loaded.
     */
    public String getInAppProduct(String product){
        if (inAppProducts.containsKey(product)){
            return inAppProducts.get(product);
        }
        return null;
    }
    public String getSubsProduct(String product){
        if (subsProducts.containsKey(product)){
            return subsProducts.get(product);
        }
        return null;
    }

    public void purchaseInApp(Activity activity,String productId) {
        startPurchase(activity, productId, BillingClient.SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity,String productId) {
        startPurchase(activity, productId, BillingClient.SkuType.SUBS);
    }

    /**
     * With no client, or no ready connection, callbacks get onOperationStarted for PURCHASE rather
     * than a failure. In the not-ready case this call also starts connecting, but the purchase is
     * not replayed after setup. Otherwise it fetches details for the single id and hands the
     * result to launchPurchaseFlow.
     */
    private void startPurchase(Activity activity,String productId,String skuType) {
        String activityName = getActivityName(activity);
        if (billingClient== null){
            for (PayCallback callback : callbacks){
                callback.onOperationStarted(OperationType.PURCHASE,callback.activityName.equals(activityName));
            }
            return;
        }
        if (ensureConnected(activityName)) {
            // Points the shared purchase listener at this activity, so its callback is the one
            // marked current when the result arrives.
            purchaseListener.activityName = activityName;
            clientBuilder.setListener(purchaseListener);
            List<String> skus = new ArrayList<>();
            skus.add(productId);
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
            billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> launchPurchaseFlow(activity, activityName,result, skuDetailsList));
        } else {
            for (PayCallback callback : callbacks){
                callback.onOperationStarted(OperationType.PURCHASE,callback.activityName.equals(activityName));
            }
        }
    }

    /**
     * Launches the flow with the first returned details entry. An empty list shows a toast and
     * reports a PURCHASE failure with the response code. A null list ends silently. The toast uses
     * the activity from withActivity, not the one passed in.
     */
    private void launchPurchaseFlow(Activity activity, String activityName, BillingResult result, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
            billingClient.launchBillingFlow(activity, flowParams);
        } else if (skuDetailsList != null) {
            ToastUtil.showOnUiThread(this.activity, "Pay failed. Response code: " + result.getResponseCode());
            Logger.logDebug(tag,result + "skuDetailsList=" + skuDetailsList.size());
            for (PayCallback callback : callbacks){
                callback.onOperationFailed(OperationType.PURCHASE,result.getResponseCode(),callback.activityName.equals(activityName));
            }
        }

    }
    private void queryInAppSkus(String activityName) {
        querySkuDetailsWhenConnected(activityName,BillingClient.SkuType.INAPP);
    }
    public void querySubsSkus(String activityName) {
        querySkuDetailsWhenConnected(activityName,BillingClient.SkuType.SUBS);
    }

    /**
     * 连接成功才能查询商品详情
     */
    private void querySkuDetailsWhenConnected(String activityName, String skuType) {
        // Runs the query only when the client is ready. Otherwise the connection that
        // ensureConnected starts will run the query from its setup callback.
        runIfConnected(activityName,() -> querySkuDetails(activityName,skuType));
    }

    /**
     * 查询商品详情
     */
    private static void querySkuDetails(String activityName,String skuType) {
        // Without a client, callbacks get onOperationStarted for QUERY and no request is sent.
        if (billingClient == null){
            for (PayCallback callback : callbacks){
                callback.onOperationStarted(OperationType.QUERY,callback.activityName.equals(activityName));
            }
            return;
        }
        List<String> skus = new ArrayList<>();
        if (skuType.equals(BillingClient.SkuType.INAPP)) {
            Collections.addAll(skus, inAppSkus);
        } else if (skuType.equals(BillingClient.SkuType.SUBS)) {
            Collections.addAll(skus, subsSkus);
        }
        // A type with no configured ids, for example before loadPayConfig, sends no request and
        // produces no callback.
        if (!skus.isEmpty()) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skus).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(skuType , activityName));
        }
    }

    /**
     * Receives every purchase update from the client. Its activityName decides which callback is
     * treated as current.
     */
    private class PurchaseListener implements PurchasesUpdatedListener{
        public String activityName;

        @Override
        public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> list) {
            // Every callback is asked shouldHandlePurchase, but only the current activity's
            // callback goes on to handle a purchase in state 1 (purchased). Because addCallback
            // keeps one callback per name, this handling runs at most once per purchase.
            if (result.getResponseCode() == 0 && list != null) {
                for (Purchase purchase : list) {
                    for (PayCallback callback :callbacks) {
                        boolean isCurrentActivity = callback.activityName.equals(activityName);
                        boolean consume = callback.shouldHandlePurchase(purchase, isCurrentActivity);
                        if (isCurrentActivity && purchase.getPurchaseState() == 1) {
                            // The purchase's product id gives its type and cached price. The
                            // amount is logged only if product details were loaded into payDataMap
                            // earlier.
                            String productKey = PurchaseUtils.getSku(purchase);
                            String skuType = getSkuType(productKey);
                            NFPayData payData = getInstance().payDataMap.get(productKey);
                            if (payData!=null){
                                logPurchaseAmount(payData.mPriceAmountMicros,payData.mPriceCurrencyCode);
                            }
                            AdSdk.getEventTracker().onPurchase(productKey);
                            if (BillingClient.SkuType.INAPP.equals(skuType)) {
                                // A true answer from shouldHandlePurchase consumes the item so it
                                // can be bought again. A false answer acknowledges it only when
                                // autoConsume is on and it is not yet acknowledged.
                                if (consume) {// 这是消耗类商品
                                    consumePurchase(activityName, purchase.getPurchaseToken());
                                } else {// 非消耗类商品
                                    if (autoConsume) {// 自动确认，如果没确认过的话
                                        if (!purchase.isAcknowledged()) {
                                            acknowledgePurchase(activityName, purchase.getPurchaseToken());
                                        }
                                    }
                                }
                            } else if (BillingClient.SkuType.SUBS.equals(skuType)) {
                                if (autoConsume) {
                                    if (!purchase.isAcknowledged()) {
                                        acknowledgePurchase(activityName, purchase.getPurchaseToken());
                                    }
                                }
                            }
                        } else if (purchase.getPurchaseState() == 2) {
                            Logger.logDebug(tag, "待处理的订单:" + PurchaseUtils.getSku(purchase));
                        }
                    }
                }
            } else {
                if (debug) {
                    Logger.logDebug(tag, "购买失败,responseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                }
                for (PayCallback callback : callbacks){
                    callback.onOperationFailed(OperationType.PURCHASE,result.getResponseCode(),callback.activityName.equals(activityName));
                }
            }
        }
    }

    /**
     * Maps product id to the first NFPayData built for it. Later detail queries never replace an
     * entry, so a price change is not picked up. The purchase listener reads it to log amounts.
     */
    private Map<String,NFPayData> payDataMap = new HashMap<>();
    /**
     * Turns store details into an NFPayList. mPayId is the config key parsed as an int, so keys
     * must be numeric; an id with no key makes parseInt throw. mPayType is 1 for in-app and 2 for
     * subscriptions. Example: "coins_100" under key "3" gives mPayId 3 and mPayType 1. An unknown
     * type keeps payId "0".
     */
    NFPayList buildPayList(String skuType, List<SkuDetails> skuDetailsList){
        NFPayList payList = new NFPayList();
        payList.mType = 1;
        for (int i=0;i<skuDetailsList.size();i++){
            SkuDetails skuDetails = skuDetailsList.get(i);
            NFPayData nfPayData = new NFPayData();
            nfPayData.mProductId = skuDetails.getSku();
            nfPayData.mPrice = skuDetails.getPrice();
            payList.addData(nfPayData);
            String payId = "0";
            if (BillingClient.SkuType.INAPP.equals(skuType)){
                payId = getProductKey(nfPayData.mProductId,BillingClient.SkuType.INAPP);
                nfPayData.mPayType = 1;
            }
            else
            if (BillingClient.SkuType.SUBS.equals(skuType)){
                payId = getProductKey(nfPayData.mProductId,BillingClient.SkuType.SUBS);
                nfPayData.mPayType = 2;
            }
            nfPayData.mPayId = Integer.parseInt(payId);
            nfPayData.mPriceAmountMicros = skuDetails.getPriceAmountMicros();
            nfPayData.mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
            if (!payDataMap.containsKey(nfPayData.mProductId)){
                payDataMap.put(nfPayData.mProductId,nfPayData);
            }
        }
        return payList;
    }
    /**
     * Static, so it reaches the manager through getInstance. It remembers which type and activity
     * the query was for.
     */
    private static class SkuDetailsListener implements SkuDetailsResponseListener{
        private final String skuType;
        private final String activityName;


        public SkuDetailsListener(String skuType, String activityName) {
            this.skuType = skuType;
            this.activityName = activityName;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
            // On success each callback gets the raw details and also a pay list, which is rebuilt
            // for every callback from the same details.
            if (result.getResponseCode() == 0 && skuDetailsList != null) {
                for (PayCallback callback : callbacks){
                    boolean isCurrentActivity = callback.activityName.equals(activityName);
                    callback.onSkuDetails(skuType,skuDetailsList,isCurrentActivity);
                    NFPayList payList = GooglePayManager.getInstance().buildPayList(skuType, skuDetailsList);
                    callback.onPayListReady(skuType,payList,isCurrentActivity);
                }
            } else {
                for (PayCallback callback : callbacks){
                    callback.onOperationFailed(OperationType.QUERY,result.getResponseCode(),callback.activityName.equals(activityName));
                }
                if (debug) {
                    Logger.logDebug(tag, "查询失败,responseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                }
            }
        }
    }

    /**
     * 查询列表
     * @param skuType inapp subs
     */
    private List<Purchase> queryPurchases(String activityName,String skuType) {
        // Uses the library's synchronous queryPurchases. It returns null without a client, when
        // the client is not ready (a connection is started instead) or when the query fails.
        // Otherwise it returns the list as reported, which may be empty.
        if (billingClient == null){
            return null;
        }
        if (!billingClient.isReady()) {
            ensureConnected(activityName);
        } else {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
            if (purchasesResult != null && purchasesResult.getResponseCode() == 0) {
                List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                if (purchasesList != null && !purchasesList.isEmpty()) {
                    for (Purchase purchase : purchasesList) {
                        for (PayCallback callback :callbacks) {
                            boolean isCurrentActivity = callback.activityName.equals(activityName);
                            // Every callback is asked shouldConsume, but only the current
                            // activity's callback acts. Purchases not in state 1 are logged as
                            // unpaid.
                            boolean consume = callback.shouldConsume(skuType, purchase,isCurrentActivity);
                            if (isCurrentActivity) {
                                if (purchase.getPurchaseState() == 1) {
                                    // "inapp" and "subs" are the values of
                                    // BillingClient.SkuType.INAPP and SUBS.
                                    if (skuType.equals("inapp")) {
                                        if (consume) {
                                            // 这是消耗类商品
                                            consumePurchase(activityName, purchase.getPurchaseToken());
                                        } else {
                                            // 非消耗类商品
                                            if (autoConsume) {// 自动确认，如果没确认过的话
                                                if (!purchase.isAcknowledged()) {
                                                    acknowledgePurchase(activityName, purchase.getPurchaseToken());
                                                }
                                            }
                                        }
                                    } else if (skuType.equals("subs")) {
                                        if (autoConsume) {
                                            if (!purchase.isAcknowledged()) {
                                                acknowledgePurchase(activityName, purchase.getPurchaseToken());
                                            }
                                        }
                                    }
                                } else {
                                    Logger.logDebug(tag, "未支付的订单:" + PurchaseUtils.getSku(purchase));
                                }
                            }
                        }
                    }
                }
                return purchasesList;
            }
        }
        return null;
    }


    /**
     * 查询应用内商品购买列表
     */
    private void queryInAppPurchases(String activityName) {
        // The returned list is discarded. The effect of this call is consuming or acknowledging
        // owned in-app purchases.
        queryPurchases(activityName,BillingClient.SkuType.INAPP);
    }

    /**
     * 查询订阅商品购买列表
     */
    public List<Purchase> querySubsPurchases(Activity activity) {
        // Resolves the name from the given activity, not from withActivity.
        return queryPurchases(getActivityName(activity),BillingClient.SkuType.SUBS);
    }



    /**
     * 确认购买，只适用于非消耗类型的商品
     */
    private void acknowledgePurchase(String activityName, String token) {
        // Passes no order id; only the token goes into the request.
        acknowledgePurchaseWithParams(activityName, token, null);
    }

    /**
     * Returns silently when there is no client. The outcome arrives later in AcknowledgeListener.
     */
    private void acknowledgePurchaseWithParams(String activityName, String token, @androidx.annotation.Nullable String orderId) {
        if (billingClient == null){
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(token)
                .build();
        billingClient.acknowledgePurchase(params,new AcknowledgeListener(activityName));
    }

    /**
     * Remembers which activity asked, so the result can mark that callback as current.
     */
    private class AcknowledgeListener implements AcknowledgePurchaseResponseListener{
        private final String activityName;


        public AcknowledgeListener(String activityName) {
            this.activityName = activityName;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            // Success calls onAcknowledged on every callback. Any other code is reported as an
            // acknowledge failure.
            if (result.getResponseCode() == 0){
                for (PayCallback callback : callbacks){
                    callback.onAcknowledged(callback.activityName.equals(activityName));
                }
            }
            else{
                for (PayCallback callback : callbacks){
                    callback.onOperationFailed(OperationType.AcKnowledgePurchase,result.getResponseCode(),callback.activityName.equals(activityName));
                }
                if (debug) {
                    Logger.logDebug(tag, "确认购买失败,responseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                }
            }
        }
    }

    /**
     * 消耗
     *
     * @param token 购买记录的token
     * @param activityName
     */
    private void consumePurchase(String activityName, String token) {
        // Consumption is meant for repeatable in-app items. A consumed token no longer counts as
        // owned.
        consumePurchaseWithParams(activityName,token, null);
    }

    /**
     * Returns silently when there is no client. The outcome arrives later in ConsumeListener.
     */
    private void consumePurchaseWithParams(String activityName,String token, @androidx.annotation.Nullable String orderId) {
        if (billingClient == null){
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token)
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeListener(activityName));

    }

    /**
     * Remembers which activity asked, so the result can mark that callback as current.
     */
    private class ConsumeListener implements ConsumeResponseListener{
        private final String activityName;

        public ConsumeListener(String activityName) {
            this.activityName = activityName;
        }

        @Override
        public void onConsumeResponse(BillingResult result, @NonNull String token) {
            // On success, each callback gets the consumed token. Failures are reported under
            // OperationType.COMSUME.
            if (result.getResponseCode() == 0) {
                for (PayCallback callback :callbacks){
                    callback.onConsumed(token,callback.activityName.equals(activityName));
                }
            } else {
                for (PayCallback callback :callbacks){
                    callback.onOperationFailed(OperationType.COMSUME,result.getResponseCode(),callback.activityName.equals(activityName));
                }
                if (debug) {
                    Logger.logDebug(tag, "消耗失败,responseCode:" + result.getResponseCode() + ",msg:" + result.getDebugMessage());
                }
            }
        }
    }

    /**
     * When the client is not ready the runnable is not queued. The setup callback issues its own
     * queries instead.
     */
    private void runIfConnected(String activityName, Runnable runnable) {
        if (ensureConnected(activityName)) { // 确保已连接
            runnable.run();
        }
    }
}
