/*
 * Default no-op hooks for billing events; subclasses override what they need. addCallback fills
 * activityName, and isCurrentActivity is true for the callback of the activity that started the
 * operation.
 */
package com.nf.pay;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class PayCallback {

    public String activityName = null;
    public void onOperationStarted(@NonNull GooglePayManager.OperationType operationType, boolean isCurrentActivity) {

    }

    public void onOperationFailed(@NonNull GooglePayManager.OperationType operationType,int responseCode, boolean isCurrentActivity) {

    }

    /**
     * skuDetail信息
     * @param skuType
     * @param skuDetailsList
     * @param isCurrentActivity
     */
    public void onSkuDetails(@NonNull String skuType, @NonNull List<SkuDetails> skuDetailsList, boolean isCurrentActivity) {

    }

    /**
     * payList信息
     * @param skuType
     * @param payList
     * @param isCurrentActivity
     */
    public void onPayListReady(@NonNull String skuType, @NonNull NFPayList payList, boolean isCurrentActivity) {

    }

    public void onReady(boolean isCurrentActivity) {

    }

    /**
     * Asked of each owned purchase found by queryPurchases. Returning true consumes an in-app item
     * instead of acknowledging it.
     */
    public boolean shouldConsume(@NonNull String skuType, @NonNull Purchase purchase, boolean isCurrentActivity) {
            return false;
    }

    /**
     * The purchase listener uses this result as its consume decision for in-app items, so the
     * default consumes them.
     */
    public boolean shouldHandlePurchase(@NonNull Purchase purchase, boolean isCurrentActivity) {
        return true;
    }

    public void onConsumed(@NonNull String token, boolean isCurrentActivity) {

    }

    public void onAcknowledged(boolean isCurrentActivity) {

    }

    public void onDisconnected() {

    }

}
