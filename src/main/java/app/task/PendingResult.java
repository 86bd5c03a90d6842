/*
 * Abstract result holder typed by Result, with a nested callback that receives a Status.
 */
package app.task;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public abstract class PendingResult<R extends Result> {

    public interface StatusCallback {
        void onStatus(@NonNull Status status);
    }
}
