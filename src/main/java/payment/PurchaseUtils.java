package payment;

import com.android.billingclient.api.Purchase;

public class PurchaseUtils {
    /**
     * The product id of a purchase, which holds one product.
     */
    public static String getSku(Purchase purchase) {
        // Only the first product id is read, which fits the one-product rule.
        return purchase.getSkus().get(0);
    }
}
