/*
 * Callback invoked with a non-null result of a chosen Result type.
 */
package app.task;

import androidx.annotation.NonNull;

public interface ResultCallback<R extends Result> {
    void onResult(@NonNull R result);
}
