/*
 * Base for work run on the executor thread, where subclasses supply compute, a priority and a key
 * used to refuse duplicates. run reports start and finish to the listener attached by
 * TaskExecutor.submit, and cancelled is volatile so another thread can set it for compute to see.
 */
package athena.task;

import android.os.Handler;
import android.util.Log;

public abstract class Task<T> implements Runnable, Comparable {

    protected Handler handler;
    protected int priority = 1;
    protected volatile boolean cancelled = false;

    private TaskListener listener;

    void attach(Handler handler, TaskListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public int compareTo(Object another) {
        // Higher priority compares as smaller: with this task at 2, another at 3 gives 1, another
        // at 2 gives 0, and another at 1 or a non-Task gives -1.
        if (another instanceof Task && ((Task) another).priority >= priority) {
            return ((Task) another).priority == priority ? 0 : 1;
        }

        return -1;
    }

    public abstract T compute();

    protected String getKey() {
        return Integer.toString(priority);
    }

    @Override
    public void run() {
        if (listener != null) {
            ((TaskExecutor) listener).onTaskStarted(this);
        }
        // compute's return value is dropped here; catching Exception lets onTaskFinished still run
        // and release the task's key.
        try {
            compute();
        } catch (Exception e) {
            sdk.SdkState.log.error(Log.getStackTraceString(e));
        }
        if (listener != null) {
            ((TaskExecutor) listener).onTaskFinished(this);
        }
    }

}
