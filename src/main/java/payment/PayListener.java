package payment;

import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;

/**
 * What a pay lib answers: the result of one payment, and lists of products or owned purchases.
 */
public interface PayListener {
    /**
     * AdSdk's listener passes both results straight on to the game.
     */
    void onPayResult(NFPayData data);

    void onListResult(NFPayList list);
}
