/*
 * Fetches one app's configuration as a priority-2 task, sending the common request parameters plus
 * the app id under "sname" to the given URL with the given timeout. getKey and equals depend on
 * the app id alone, so the executor refuses a second fetch for the same app while the first is
 * pending.
 */
package athena.task;

import android.util.Log;

import org.json.JSONObject;

import config.RequestParams;

public class ConfigFetchTask extends Task<TaskResult<String>> {

    private int appId;
    private String url;
    private long timeout;

    public ConfigFetchTask(int appId, String url, long timeout) {
        this.appId = appId;
        this.url = url;
        this.timeout = timeout;
        priority = 2;
    }

    @Override
    public String getKey() {
        return "AppConfig-" + appId;
    }

    @Override
    public TaskResult<String> compute() {
        if (cancelled) {
            sdk.SdkState.log.warn("GetAppConfigTask cancelled");
            return null;
        }
        // If building the JSON throws, the error is logged and the request still goes out with
        // this empty parameter string.
        String jsonParam = "";
        try {
            JSONObject jo = RequestParams.build();
            jo.put("sname", String.valueOf(appId));
            jsonParam = jo.toString();
        } catch (Exception e) {
            sdk.SdkState.log.error(Log.getStackTraceString(e));
        }

        return ConfigClient.requestConfig(url, jsonParam, timeout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof ConfigFetchTask) {
            return appId == ((ConfigFetchTask) obj).appId;
        }

        return false;
    }
}
