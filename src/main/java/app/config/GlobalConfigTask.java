/*
 * Requests the global config and decides what follows. On null it only logs. On code -1, with the
 * network policy online, permissions allowed and no retry already queued, it schedules message 298
 * on the handler. In every other case it posts a GlobalConfigApplier to the front of the handler
 * queue. The first two paths decrement the manager's pending counter here, while the third leaves
 * that to the applier.
 */
package app.config;

import android.os.Message;

import net.GlobalRequest;
import net.Response;

import settings.GlobalConfigStore;
import settings.NetworkPolicy;
import settings.Permissions;

import callback.Callback;

import sdk.SdkState;

class GlobalConfigTask extends GlobalRequest {

    final ConfigManager manager;
    final GlobalConfigStore store;
    final Callback callback;

    GlobalConfigTask(ConfigManager manager, String token, long refreshTime, GlobalConfigStore store, Callback callback) {
        super(token, refreshTime);

        this.manager = manager;
        this.store = store;
        this.callback = callback;
    }

    @Override
    public Object fetchGlobalConfig() {
        Response<String> body = super.request();

        if (body == null) {
            this.manager.pending.decrementAndGet();
            SdkState.logger.warn("GetGlobalConfigTask return null");
        } else if (body.code == -1 && NetworkPolicy.isOnline(store.getNetworkPolicy()) && Permissions.isAllowed() && !handler.hasMessages(298)) {
            // request failed: schedule a single retry in five minutes
            Message message = handler.obtainMessage(298);
            message.arg1 = 1;
            // The hasMessages(298) check above keeps at most one delayed retry queued at a time.
            handler.sendMessageDelayed(message, 300000L);
            this.manager.pending.decrementAndGet();
        } else {
            // Code -1 responses that fail any retry condition also land here, and the applier
            // counts them as a failure.
            handler.postAtFrontOfQueue(new GlobalConfigApplier(this, body));
        }

        return body;
    }

}
