package listener;

import android.os.Message;

/**
 * Handles the messages ActivityController passes on to its BillingUpdateListener.
 */
public interface MessageHandler extends BillingUpdateListener {
    void handle(Message msg);

    @Override
    default void handleMessage(Message msg) {
        // handleMessage forwards here, so implementers write only handle.
        handle(msg);
    }
}
