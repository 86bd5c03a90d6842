package payment;

import com.nf.adapter.BaseAdapter;

/**
 * Base of a pay lib. payType is set by AdapterRegistry.getPayLib from the key the lib is
 * registered under: 1 for Google Play, whose purchases go through purchaseInApp and purchaseSubs;
 * any other type is paid through pay.
 */
public class PayHandler extends BaseAdapter {
    /**
     * Set by the registry, not by the lib itself. Every purchase method here does nothing.
     */
    public int payType;

    public void purchaseInApp(int id) {
    }

    public void purchaseSubs(int id) {
    }

    /**
     * Looks up the subscriptions the player owns.
     */
    public void restorePurchases() {
    }

    public void pay(int id) {
    }
}
