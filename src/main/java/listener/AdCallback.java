package listener;

/**
 * Told of an ad event; ActivityController calls it with null when the app returns to the
 * foreground.
 */
public interface AdCallback {
    /**
     * Implementations must accept null data.
     */
    void onAdEvent(Object data);
}
