/* Stand-in for Google Fit's HistoryClient (com.google.android.gms.fitness), written for this app:
   reads the recorded fitness history, which holds only the data points a test added through Fitness.addDataPoint. */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The returned task is already complete. A point is chosen by its start time alone, with both
 * range ends included, so a point that ends after the range still counts.
 */
public class HistoryClient {

    HistoryClient() {
    }

    /** Answers, per requested type, the stored points whose start time lies in the request's time range. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataPoint> stored = Fitness.storedPoints();
        Map<DataType, DataSet> sets = new LinkedHashMap<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> points = new ArrayList<>();
            for (DataPoint point : stored) {
                long pointStart = point.getStartTime(TimeUnit.MILLISECONDS);
                if (point.getDataType() == type && pointStart >= start && pointStart <= end) {
                    points.add(point);
                }
            }
            sets.put(type, new DataSet(type, points));
        }
        TaskCompletionSource<DataReadResponse> source = new TaskCompletionSource<>();
        source.setResult(new DataReadResponse(sets));
        return source.getTask();
    }
}
