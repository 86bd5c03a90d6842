/*
 * Uploads a batch of event lines and removes the source once the server accepts it. compute reads
 * the file, or falls back to the content string, counts its lines, and posts the bytes with the
 * task id and upload config; the file is deleted only on a zero result code. The key combines task
 * id and file path, so the executor holds one upload per file at a time.
 */
package athena.task;

import android.text.TextUtils;

import java.io.File;

import config.UploadConfig;

public class PostEventFileTask extends Task {

    private long taskId;
    private String content;
    private File file;
    private File[] rotatingFiles;
    private UploadConfig uploadConfig;

    public PostEventFileTask(long taskId, File file, UploadConfig config) {
        this.taskId = taskId;
        this.file = file;
        this.uploadConfig = config;
    }

    @Override
    public Object compute() {
        if (cancelled) {
            sdk.SdkState.log.warn("PostEventFileTask canceled");
            return null;
        }

        String data = null;
        int lines = 0;
        if (file != null) {
            // Only existing regular files whose name contains "upload" are read; any other file
            // leaves data null and nothing is sent.
            if (file.exists() && file.isFile() && file.getName().contains("upload")) {
                data = ConfigClient.readFile(file);
                // split drops trailing empty strings, so "a\nb\n" counts as 2 lines.
                lines = data.split("\n").length;
            }
        } else if (content != null) {
            data = content;
            lines = 1;
        }
        if (!TextUtils.isEmpty(data) && lines > 0) {
            TaskResult<?> result = ConfigClient.postEvents(taskId, data.getBytes(), lines, uploadConfig);
            // A nonzero code means failure, and the file stays on disk.
            if (result.code != 0) {
                sdk.SdkState.log.error("PostEventFileTask requestByPost error");
            } else {

                if (file != null) {
                    boolean delete = ConfigClient.deleteFile(file);
                    sdk.SdkState.log.info(taskId + " PostEventFileTask lines:" + lines + ", deleteFile:" + delete);
                } else if (rotatingFiles != null) {
                    boolean delete1 = ConfigClient.deleteFile(rotatingFiles[0]);
                    boolean delete2 = ConfigClient.deleteFile(rotatingFiles[1]);
                    sdk.SdkState.log.info(taskId + " PostEventFileTask lines:" + 1 + ", deleteFile:" + "fixed = " + delete1 + " | " + "shift = " + delete2);

                }
            }
        }

        return null;
    }

    @Override
    public String getKey() {
        return file != null ? taskId + "-" + file.getPath() : taskId + "-" + content.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostEventFileTask)) {
            return false;
        }
        if (file != null) {
            return file.equals(((PostEventFileTask) obj).file);
        } else if (content != null) {
            return content.equals(((PostEventFileTask) obj).content);
        }

        return false;
    }

}
