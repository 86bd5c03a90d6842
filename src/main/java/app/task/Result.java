/*
 * Contract for a result whose getStatus is declared to return a non-null Status.
 */
package app.task;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public interface Result {
    @NonNull
    Status getStatus();
}
