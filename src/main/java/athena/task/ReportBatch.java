/*
 * Plain data holder for a report: a tag, a count, a timestamp, app id entries and per-task
 * summaries. Constructors are package-private, so only athena.task code can create instances.
 */
package athena.task;

import com.transsion.athena.data.AppIdData;

import java.util.List;

public class ReportBatch {

    public String tag;
    public int count;
    public long timestamp;
    public List<AppIdData> appIds;
    public List<TaskSummary> tasks;

    ReportBatch() {

    }

    ReportBatch(String tag) {
        this.tag = tag;
    }

    public static class TaskSummary {
        public int code;
        public int attempts;
        public long duration;

        TaskSummary(int code, int attempts, long duration) {
            this.code = code;
            this.attempts = attempts;
            this.duration = duration;
        }

        /**
         * The key ignores code: 3 attempts and duration 120 give "3-120" whatever the code.
         */
        public String toKey() {
            return attempts + "-" + duration;
        }
    }

}
