/*
 * Applies a global config response on the handler thread that GlobalConfigTask posts it to,
 * choosing the store update by response code. Whatever the code, it then publishes a snapshot of
 * the manager's config and decrements the manager's pending counter, which closes the fetch that
 * GlobalConfigTask started.
 */
package app.config;

import net.Response;

import settings.GlobalConfigStore;

import device.telemetry.TrackerManager;

import sdk.SdkState;

class GlobalConfigApplier implements Runnable {

    final GlobalConfigTask globalTask;
    final Response response;

    GlobalConfigApplier(GlobalConfigTask globalTask, Response response) {

        this.globalTask = globalTask;
        this.response = response;
    }

    @Override
    public void run() {
        switch (response.code) {
            case 0:
                SdkState.logger.info("globalConfig success");
                globalTask.manager.applyGlobalConfig((String)response.body);
                if (TrackerManager.getListener() != null) {
                    TrackerManager.getListener().onGlobalConfig((String)response.body);
                }
                // The next fetch is set one refresh interval from now; with an interval of 3600000
                // at time T, it becomes T + 3600000.
                globalTask.store.setNextFetchTime(System.currentTimeMillis() + globalTask.store.getRefreshInterval());
                // Only code 0 reaches the callback, always with type 0 and false; code 1 and
                // failures do not call it.
                if (globalTask.callback != null) {
                    globalTask.callback.onConfigResult(0, false);
                    break;
                }
                break;
            case 1:
                globalTask.store.setNextFetchTime(System.currentTimeMillis() + globalTask.store.getRefreshInterval());
                break;
            // Failure codes raise the fail count and leave the next fetch time unchanged. This
            // includes -1 when GlobalConfigTask did not schedule a retry.
            default:
                globalTask.store.setFailCount(globalTask.store.getFailCount() + 1);
                break;
        }
        globalTask.manager.notifier.publish(globalTask.manager.config.snapshot());
        globalTask.manager.pending.decrementAndGet();
    }
}
