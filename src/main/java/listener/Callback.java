package listener;

/**
 * A plain result callback; as an AdCallback it takes the ad events.
 */
public interface Callback extends AdCallback {
    /**
     * Ad events arrive here unchanged, including the null sent on return to the foreground.
     */
    void onCallback(Object result);

    @Override
    default void onAdEvent(Object data) {
        onCallback(data);
    }
}
