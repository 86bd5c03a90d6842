package amazon;

/**
 * Told of the loads made through the Amazon ad adapter.
 */
public interface AmazonInterstitialListener {
}
