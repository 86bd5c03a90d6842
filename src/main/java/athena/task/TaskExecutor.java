/*
 * Runs tasks one at a time on a single background thread and refuses a task whose key is already
 * held by a queued or running task. submit attaches the handler and itself as listener, records
 * the key and queues the task; Task.run calls onTaskFinished after compute, which releases the
 * key.
 */
package athena.task;

import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements TaskListener {

    private Map<String, Task> tasksByKey;
    private ExecutorService executor;
    private Handler handler;

    public TaskExecutor(Handler handler) {
        this.handler = handler;
        this.tasksByKey = Collections.synchronizedMap(new HashMap<String, Task>());
        // Core size 0, maximum 1 and an unbounded queue give one thread that runs tasks in
        // submission order and exits after five idle minutes.
        this.executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("Athena Network");
                return thread;
            }
        });
    }

    public boolean submit(Task task) {
        if (executor == null) {
            return false;
        }

        // Example: two ConfigFetchTask instances for app 5 both have the key "AppConfig-5", so the
        // second returns false until the first finishes.
        if (tasksByKey.containsKey(task.getKey())) {
            return false;
        }

        task.attach(handler, this);
        // Stored before the task runs, so onTaskFinished always finds the key to remove.
        tasksByKey.put(task.getKey(), task);
        executor.execute(task);
        return true;
    }

    public void onTaskStarted(Task task) {

    }

    public void onTaskFinished(Task task) {
        tasksByKey.remove(task.getKey());
    }
}
