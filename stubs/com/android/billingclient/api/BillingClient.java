// Stand-in for Google Play billing (a billing service, not rebuilt). The store is local to the
// process: it connects, its catalogue is empty and a purchase flow answers an unpaid purchase,
// unless a test's own call adds a product or sets the next flow's outcome. Acknowledge and consume
// act on the purchases it owns. Every answer comes on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextResponseCode = BillingResponseCode.OK;
    private static int nextPurchaseState = Purchase.PurchaseState.PENDING;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Test hook: puts a product in the store's catalogue. */
    public static void addTestProduct(SkuDetails details) {
        catalogue.put(details.getSku(), details);
    }

    /** Test hook: how the next purchase flow is answered (a response code, and the purchase's state when it is OK). */
    public static void setNextPurchase(int responseCode, int purchaseState) {
        nextResponseCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context argument is ignored here, while the billing library's builder keeps it and
        // needs one to build.
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the billing library's build throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener, where the billing library throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response " + code);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds here, and nothing in this stub ever calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        MAIN.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.type)) {
                found.add(details);
            }
        }
        MAIN.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * The activity is unused and no purchase screen appears; the outcome set by setNextPurchase
     * lasts one flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int code = catalogue.containsKey(params.skuDetails.getSku()) ? nextResponseCode : BillingResponseCode.ITEM_UNAVAILABLE;
        final int state = nextPurchaseState;
        nextResponseCode = BillingResponseCode.OK;
        nextPurchaseState = Purchase.PurchaseState.PENDING;
        MAIN.post(() -> {
            if (code != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(result(code), null);
                return;
            }
            Purchase purchase = newPurchase(params.skuDetails, state);
            if (state == Purchase.PurchaseState.PURCHASED) {
                owned.add(purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(result(code), purchases);
        });
        return result(code);
    }

    private static Purchase newPurchase(SkuDetails details, int state) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", details.getSku());
            json.put("type", details.getType());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("purchaseState", state);
            json.put("purchaseTime", System.currentTimeMillis());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (skuType.equals(catalogue.get(purchase.getSkus().get(0)).getType())) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        MAIN.post(() -> responseListener.onAcknowledgePurchaseResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        owned.remove(purchase);
        MAIN.post(() -> responseListener.onConsumeResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
