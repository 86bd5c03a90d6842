/*
 * Fetches the global configuration as a priority-3 task with an empty request body. Every instance
 * has the key "GlobalConfig" and equals any other instance, so at most one can be pending in the
 * executor.
 */
package athena.task;

public class GlobalConfigTask extends Task<TaskResult<String>> {

    private String url;
    private long timeout;

    public GlobalConfigTask(String url, long timeout) {
        this.url = url;
        this.timeout = timeout;
        priority = 3;
    }

    public TaskResult<String> fetch() {
        if (cancelled) {
            sdk.SdkState.log.warn("GetGlobalConfigTask cancelled");
            return null;
        }
        return ConfigClient.requestConfig(url, "", timeout);
    }

    @Override
    public TaskResult<String> compute() {
        return fetch();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GlobalConfigTask;
    }

    @Override
    public String getKey() {
        return "GlobalConfig";
    }
}
