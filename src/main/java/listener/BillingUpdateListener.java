package listener;

import android.os.Message;

/**
 * Gets the messages of ActivityController's handler that no case there handles.
 */
public interface BillingUpdateListener {
    /**
     * The message belongs to the handler, so it should not be kept after this returns.
     */
    void handleMessage(Message msg);
}
