/*
 * Bridges Google Play Billing to the app's payment listener. A lazily created singleton registers
 * itself with the ad SDK adapter registry, and Init wires up a GooglePayManager with an inner
 * callback. Purchase requests map numeric ids to product SKUs and launch the purchase flow on the
 * UI thread. The callback turns billing events into NFPayData results and NFPayList lists for the
 * PayListener set through setCallback, and once billing is ready it queries active subscriptions.
 * Init must run before purchases or restores, since those paths use the manager and the activity
 * it stores.
 */
package com.nf.pay;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSON;

import sdk.AdSdk;

import payment.PayHandler;
import payment.PayListener;
import payment.PurchaseUtils;

import app.common.Logger;
import app.common.StringUtil;
import app.common.ToastUtil;

public class GooglePayService extends PayHandler {

    /**
     * The singleton holds the Activity passed to Init through the inherited mActivity field.
     */
    @SuppressLint("StaticFieldLeak")
    private static GooglePayService instance;
    /**
     * Receives every result; each use checks for null, so results produced before setCallback are
     * dropped.
     */
    protected PayListener callback;

    private GooglePayManager billingService;

    /**
     * Registration with the adapter registry happens only once, on first creation.
     */
    public static GooglePayService getInstance() {
        if (instance == null) {
            instance = new GooglePayService();
            AdSdk.getAdapterRegistry().addAdapter("nf_google_play_lib", instance);
        }
        return instance;
    }

    private GooglePayService(){
        LogVersionName("nf_google_play_lib","com.nf.google.play.lib.BuildConfig");
    }

    @Override
    public void Init(Activity activity)
    {
        setupBilling(activity);
    }

    public static void init(Activity activity) {
        GooglePayService.getInstance().Init(activity);
    }

    public static void setCallback(PayListener callback) {
        GooglePayService.getInstance().callback = callback;
    }

    @Override
    public void restorePurchases() {
        queryPurchases();
    }

    /**
     * The id is turned into its string form to look up the in-app SKU, so 3 becomes "3". An empty
     * or unknown SKU is logged and nothing is launched.
     */
    @Override
    public void purchaseInApp(final int iap_id) {
        if (billingService == null || mActivity == null) {
            Logger.logErrorTagged("nf_google_play_lib","purchaseInApp googleBillingService is null or mActivity is null");
            return;
        }
        final String sku = billingService.getInAppProduct(iap_id + "");

        if (!StringUtil.isNullOrEmpty(sku)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    billingService.purchaseInApp(mActivity, sku);
                }
            });
        } else {
            Logger.logErrorTagged("nf_google_play_lib", "purchaseInApp " + iap_id + " sku is null");
        }
    }

    /**
     * Follows the same flow as purchaseInApp, but looks the id up in the subscription product
     * table.
     */
    @Override
    public void purchaseSubs(final int subs_id) {
        if (billingService == null || mActivity == null) {
            Logger.logErrorTagged("nf_google_play_lib", "purchaseInApp googleBillingService is null or mActivity is null");
            return;
        }
        final String sku = billingService.getSubsProduct(subs_id + "");
        if (!StringUtil.isNullOrEmpty(sku)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    billingService.purchaseSubs(mActivity, sku);
                }
            });

        } else {
            Logger.logErrorTagged("nf_google_play_lib", "purchaseInApp " + subs_id + " sku is null");
        }
    }

    public PayListener getCallback() {
        return callback;
    }

    /**
     * Pay config is loaded and auto-consume is enabled before the manager is built, so the manager
     * starts with both in place.
     */
    void setupBilling(Activity activity) {
        mActivity = activity;
        GooglePayManager.loadPayConfig();
        GooglePayManager.setAutoConsume(true);
        billingService = GooglePayManager.getInstance().withActivity(mActivity).addCallback(new GooglePayCallback()).init();
    }

    /**
     * Reports only when at least one subscription is active; a null or empty result is logged and
     * no list reaches the callback. Init must have run first, because billingService is
     * dereferenced.
     */
    private void queryPurchases() {
        List<Purchase> list = billingService.queryCurrentSubsPurchases();
        NFPayList nfPayList = new NFPayList();
        nfPayList.mType = 2;
        if (list == null) {
            Logger.logDebug("nf_google_play_lib", "有效订阅数:-1(查询失败)");
        } else if (list.size() == 0) {
            Logger.logDebug("nf_google_play_lib", "有效订阅数:0(无有效订阅)");
        } else {
            Logger.logDebug("nf_google_play_lib", "有效订阅数:$size(具备有效订阅)");
            for (int i = 0; i < list.size(); i++) {
                Purchase purchase = list.get(i);
                JSONObject json = JSON.parseObject(purchase.getOriginalJson());
                Logger.logDebugDefault(JSON.toJSONString(purchase));

                NFPayData nfPayData = new NFPayData();
                nfPayData.mProductId = json.getString("productId");
                nfPayData.mPurchaseTime = purchase.getPurchaseTime();
                nfPayData.mStatus = 1;
                // A product found in the subscription table is reported as type 2; otherwise its
                // key comes from the in-app table and it is reported as type 1. A product in
                // neither table gives a null key, and parseInt then throws NumberFormatException.
                String key = billingService.getProductKey(nfPayData.mProductId, BillingClient.SkuType.SUBS);
                if (key == null) {
                    key = billingService.getProductKey(nfPayData.mProductId, BillingClient.SkuType.INAPP);
                    nfPayData.mPayType = 1;
                } else {
                    nfPayData.mPayType = 2;
                }
                nfPayData.mPayId = Integer.parseInt(key);
                nfPayList.addData(nfPayData);
            }
            if (getCallback() != null) {
                getCallback().onListResult(nfPayList);
            }
        }
    }
    /**
     * Translates billing manager events into NFPayData results; status 1 means purchased, and
     * status 2 means not paid or failed.
     */
    private class GooglePayCallback extends PayCallback {
        private String getPurchaseStateName(int purchaseState) {
            if (Purchase.PurchaseState.PURCHASED == purchaseState) {
                return "PURCHASED";
            } else if (Purchase.PurchaseState.PENDING == purchaseState) {
                return "PENDING";
            } else if (Purchase.PurchaseState.UNSPECIFIED_STATE == purchaseState) {
                return "UNSPECIFIED_STATE";
            }
            return "未知状态";
        }

        /**
         * Returning false for the SKU noads leaves that purchase unconsumed, so it stays owned;
         * every other product is consumed.
         */
        @Override
        public boolean shouldConsume(@NonNull String consume, @NonNull Purchase purchase, boolean fromList) {
            Logger.logDebugDefault("检测到未处理的订单(" + consume + "):" + PurchaseUtils.getSku(purchase) + "(+" + getPurchaseStateName(purchase.getPurchaseState()) + ")");
            return !(PurchaseUtils.getSku(purchase).equals("noads"));
        }

        @Override
        public void onAcknowledged(boolean fromList) {
            Logger.logDebugDefault("确认购买商品成功");
        }

        @Override
        public void onConsumed(@NonNull String purchaseToken, boolean fromList) {
            Logger.logDebugDefault("消耗商品成功:$purchaseToken");
        }

        /**
         * A purchased item is reported with status 1, type 1 for in-app or 2 for subscription, and
         * its numeric key; an SKU of neither type keeps pay type and id at 0. Any other state
         * yields a status 2 result with no product data. The method always returns true.
         */
        @Override
        public boolean shouldHandlePurchase(@NonNull Purchase purchase, boolean fromList) {
            final StringBuilder message = new StringBuilder();
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                NFPayData nfPayData = new NFPayData();
                String sku = PurchaseUtils.getSku(purchase);
                String skuType = billingService.getSkuType(sku);
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    if (Logger.isDebugEnabled()) {
                        ToastUtil.showShort(mActivity, "内购成功:" + sku);
                    }
                    nfPayData.mPayType = 1;
                    nfPayData.mPayId = Integer.parseInt(billingService.getProductKey(sku, BillingClient.SkuType.INAPP));
                } else if (BillingClient.SkuType.SUBS.equals(skuType)) {
                    if (Logger.isDebugEnabled()) {
                        ToastUtil.showShort(mActivity, "订阅成功:$sku");
                    }
                    nfPayData.mPayType = 2;
                    nfPayData.mPayId = Integer.parseInt(billingService.getProductKey(sku, BillingClient.SkuType.SUBS));
                }

                message.append("购买成功:");
                nfPayData.mStatus = 1;
                nfPayData.mProductId = sku;
                nfPayData.mPurchaseTime = purchase.getPurchaseTime();
                if (getCallback() != null) {
                    getCallback().onPayResult(nfPayData);
                }
            } else {
                message.append("暂未支付:");
                NFPayData nfPayData = new NFPayData();
                nfPayData.mStatus = 2;
                if (getCallback() != null) {
                    getCallback().onPayResult(nfPayData);
                }
            }
            Logger.logDebugDefault(message.append(String.format(Locale.getDefault(), "%s \n", PurchaseUtils.getSku(purchase))).toString());
            return true;
        }

        @Override
        public void onOperationStarted(@NonNull GooglePayManager.OperationType type, boolean fromList) {
            Logger.logDebugDefault("发生错误:tag=" + type.name());
        }

        /**
         * Every failed operation reaches the listener as a status 2 result with no product data.
         */
        @Override
        public void onOperationFailed(@NonNull GooglePayManager.OperationType type, int errorCode, boolean fromList) {
            Logger.logDebugDefault("GPay 操作失败:tag=" + type.name() + ",responseCode=" + errorCode);
            NFPayData nfPayData = new NFPayData();
            nfPayData.mStatus = 2;
            if (getCallback() != null) {
                getCallback().onPayResult(nfPayData);
            }
        }

        /**
         * Readiness triggers the subscription query, so active subscriptions are reported as soon
         * as billing can answer.
         */
        @Override
        public void onReady(boolean fromList) {
            Logger.logDebugDefault("内购服务初始化完成");
            queryPurchases();
        }

        /**
         * Only lists marked fromList are reported, as an NFPayList of type 1. Each entry gets its
         * SKU, formatted price and numeric key; an unrecognised skuType gives key "0", so mPayId
         * becomes 0. An empty list is not reported.
         */
        @Override
        public void onSkuDetails(@NonNull String skuType, @NonNull List<SkuDetails> skuDetails, boolean fromList) {
            if (!fromList) return;
            NFPayList nfPayList = new NFPayList();
            nfPayList.mType = 1;
            for (int j = 0; j < skuDetails.size(); j++) {
                SkuDetails skuDetail = skuDetails.get(j);
                NFPayData nfPayData = new NFPayData();
                nfPayData.mProductId = skuDetail.getSku();
                nfPayData.mPrice = skuDetail.getPrice();
                nfPayList.addData(nfPayData);

                String key;
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    key = billingService.getProductKey(nfPayData.mProductId, BillingClient.SkuType.INAPP);
                    nfPayData.mPayType = 1;
                } else if (BillingClient.SkuType.SUBS.equals(skuType)) {
                    key = billingService.getProductKey(nfPayData.mProductId, BillingClient.SkuType.SUBS);
                    nfPayData.mPayType = 2;
                } else {
                    key = "0";
                }
                nfPayData.mPayId = Integer.parseInt(key);
            }

            if ((nfPayList.size() < 1)) return;
            if (getCallback() != null) {
                getCallback().onListResult(nfPayList);
            }
        }
    }
}
