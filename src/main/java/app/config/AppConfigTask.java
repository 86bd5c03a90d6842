/*
 * Fetches the app config through the inherited request, then hands the response to the inherited
 * handler, which updates the given AppConfigStore according to the response code and reports to
 * the callback. The manager's pending counter is decremented once per fetch. When the response is
 * null this happens right away. Otherwise it happens at the end of the posted Runnable, so the
 * counter drops only after the store has been updated.
 */
package app.config;

import net.AppRequest;
import net.Response;

import settings.AppConfigStore;

import callback.Callback;

import device.telemetry.TrackerManager;

import sdk.SdkState;

import text.TextBuilder;

class AppConfigTask extends AppRequest {

    final ConfigManager manager;

    final AppConfigStore store;
    final Callback callback;

    /**
     * Cache level and time-to-live are written to the store after a code 0 or code 1 response; for
     * example, a ttlMillis of 600000 at current time T sets the next fetch time to T + 600000.
     */
    final int cacheLevel;
    final long ttlMillis;

    AppConfigTask(ConfigManager manager, int mode, String token, long refreshTime, AppConfigStore store, int cacheLevel, long ttlMillis, Callback callback) {
        super(mode, token, refreshTime);

        this.manager = manager;
        this.store = store;

        this.cacheLevel = cacheLevel;
        this.ttlMillis = ttlMillis;
        this.callback = callback;
    }

    @Override
    public Response<String> fetchAppConfig() {
        final Response<String> body = super.fetchAppConfig();

        if (body == null) {
            this.manager.pending.decrementAndGet();
            SdkState.logger.warn("GetAppConfigTask return null");
        } else {

            // The store update runs on the handler's thread and is posted at the front of its
            // queue, so it runs before messages already waiting there.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // true only when a new config body was received and applied
                    boolean configChanged = false;
                    switch (body.code) {
                        case 0:
                            configChanged = true;
                            SdkState.logger.info(TextBuilder.start("appConfig = ").append(body.body).toString());
                            manager.applyAppConfig(store, body.body);
                            if (TrackerManager.getListener() != null) {
                                TrackerManager.getListener().onAppConfig(store);
                            }
                            store.setCacheLevel(cacheLevel);
                            store.setNextFetchTime(System.currentTimeMillis() + ttlMillis);
                            break;
                        // Code 1 renews the cache level and next fetch time without applying a
                        // body, so configChanged stays false.
                        case 1:
                            store.setCacheLevel(cacheLevel);
                            store.setNextFetchTime(System.currentTimeMillis() + ttlMillis);
                            break;
                        // Any other code only counts a failure and leaves the cache level and next
                        // fetch time as they were.
                        default:
                            store.setFailCount(store.getFailCount() + 1);
                            break;
                    }
                    // For every response code, the callback receives the store's type and whether
                    // a body was applied.
                    if (callback != null) {
                        callback.onConfigResult(store.getType(), configChanged);
                    }
                    manager.pending.decrementAndGet();
                }
            });
        }
        return body;
    }


}
