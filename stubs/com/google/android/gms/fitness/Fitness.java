/* Stand-in for Google Fit's Fitness (com.google.android.gms.fitness), written for this app: the entry to the fitness
   service. There is no device service here: the history is empty unless a test adds data points with addDataPoint. */
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every HistoryClient reads the same static list. Nothing here ever clears it, so points a test
 * adds stay for the rest of the process. The account is only checked for null.
 */
public final class Fitness {

    private static final List<DataPoint> POINTS = new ArrayList<>();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) {
        check(activity, account);
        return new HistoryClient();
    }

    public static RecordingClient getRecordingClient(Activity activity, GoogleSignInAccount account) {
        check(activity, account);
        return new RecordingClient();
    }

    /**
     * Adds one data point to the fitness history: a value of the given type (steps are rounded to whole
     * numbers) recorded from startMillis to endMillis.
     */
    public static synchronized void addDataPoint(DataType dataType, long startMillis, long endMillis, float value) {
        if (endMillis < startMillis) {
            throw new IllegalArgumentException("end time is before start time");
        }
        POINTS.add(new DataPoint(dataType, startMillis, endMillis, value));
    }

    static synchronized List<DataPoint> storedPoints() {
        return new ArrayList<>(POINTS);
    }

    private static void check(Activity activity, GoogleSignInAccount account) {
        if (activity == null || account == null) {
            throw new NullPointerException("activity and account must not be null");
        }
    }
}
