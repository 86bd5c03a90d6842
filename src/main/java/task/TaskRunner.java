package task;

import android.os.Handler;
import android.os.Looper;

import app.common.Logger;

/**
 * Runs named start-up tasks on the main looper once the current work there is done.
 */
public class TaskRunner {
    /**
     * Posted rather than run inline, so even a call from the main thread waits until the message
     * being handled there has finished.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runTask(String name, Runnable task) {
        handler.post(() -> {
            Logger.logDebug("nf_common_lib", "runTask " + name);
            task.run();
        });
    }
}
