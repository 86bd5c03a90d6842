/*
 * Registers products with the billing client, launches the activity, then pays through
 * com.nf.jni.JniService.toPay(payId, payType) and reads the game's replies from
 * Probe.gameMessages. PaymentDataList carries the catalogue or restored purchases, and
 * PaymentReturnData the result of one payment, with mStatus 1 on success and 2 on failure.
 * BillingClient.setNextPurchase sets the response code and purchase state of the next payment.
 */
package app;

import static app.Probe.gameMessages;
import static app.Probe.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.nf.jni.JniService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Payments the game makes through com.nf.jni.JniService.toPay and customMethod("checkSubs"); the
 * products are those of the config's "Pay" section (1, 2: one-time; 3: subscription).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Every product gets the same price of 0.99 USD (990000 micros); only productId and type vary.
     */
    private static void addProduct(String productId, String type) throws JSONException {
        BillingClient.addTestProduct(new SkuDetails("{\"productId\":\"" + productId + "\",\"type\":\"" + type
                + "\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
    }

    /**
     * Matching on "Platform.<method>(" keeps PaymentDataList and PaymentReturnData apart.
     */
    private static List<String> messages(String method) {
        return gameMessages().stream().filter(m -> m.startsWith("Platform." + method + "(")).collect(Collectors.toList());
    }

    @Test
    public void paidPurchaseReachesTheGame() throws JSONException {
        // Registered before launch, because the catalogue sent at start-up is the first
        // PaymentDataList read below.
        addProduct("com.player.games.coins_100", BillingClient.SkuType.INAPP);
        Probe.launch();
        assertTrue("catalogue", messages("PaymentDataList").get(0).contains("\"mProductId\":\"com.player.games.coins_100\""));

        BillingClient.setNextPurchase(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        // Pay id 1 is coins_100 in the Pay section; the second argument comes back to the game as
        // mPayType.
        JniService.toPay(1, 1);
        idle(100);
        List<String> results = messages("PaymentReturnData");
        assertEquals(1, results.size());
        assertTrue(results.get(0).contains("\"mStatus\":1"));
        assertTrue(results.get(0).contains("\"mPayId\":1"));
        assertTrue(results.get(0).contains("\"mPayType\":1"));
        assertTrue(results.get(0).contains("\"mProductId\":\"com.player.games.coins_100\""));
        assertEquals(1, Probe.firebaseEvents("purchase_success_times", "com.player.games.coins_100").size());
    }

    @Test
    public void checkSubsRestoresOwnedSubscriptions() throws JSONException {
        addProduct("com.player.games.vip_weekly", BillingClient.SkuType.SUBS);
        Probe.launch();
        BillingClient.setNextPurchase(BillingClient.BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        // Pay id 3 is the subscription; the 2 passed here is echoed as mPayType.
        JniService.toPay(3, 2);
        idle(100);
        assertTrue(messages("PaymentReturnData").get(0).contains("\"mPayType\":2"));

        JniService.customMethod("checkSubs", "");
        idle(100);
        List<String> lists = messages("PaymentDataList");
        // checkSubs sends a new PaymentDataList, so the latest one is read rather than the
        // start-up catalogue.
        String restored = lists.get(lists.size() - 1);
        assertTrue(restored.contains("\"mType\":2"));
        assertTrue(restored.contains("\"mProductId\":\"com.player.games.vip_weekly\""));
        assertTrue(restored.contains("\"mPayId\":3"));
    }

    @Test
    public void unpaidCancelledAndUnknownPurchasesFail() throws JSONException {
        addProduct("com.player.games.coins_100", BillingClient.SkuType.INAPP);
        Probe.launch();
        // No setNextPurchase yet, so this attempt fails; the next is cancelled by the user, and
        // pay id 2's product was never registered.
        JniService.toPay(1, 1);
        idle(100);
        BillingClient.setNextPurchase(BillingClient.BillingResponseCode.USER_CANCELED, Purchase.PurchaseState.PURCHASED);
        JniService.toPay(1, 1);
        idle(100);
        JniService.toPay(2, 1);
        idle(100);

        List<String> results = messages("PaymentReturnData");
        // One failure reply for each of the three calls.
        assertEquals(3, results.size());
        for (String result : results) {
            assertTrue(result, result.contains("\"mStatus\":2"));
        }
    }
}
