/* Stand-in for Google Fit's RecordingClient (com.google.android.gms.fitness), written for this app:
   subscriptions to background recording of a data type; there is no sensor here, so a subscription simply
   succeeds (recorded data only comes from Fitness.addDataPoint). */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class RecordingClient {

    RecordingClient() {
    }

    public Task<Void> subscribe(DataType dataType) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (dataType == null) {
            source.setException(new IllegalArgumentException("dataType must not be null"));
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }
}
