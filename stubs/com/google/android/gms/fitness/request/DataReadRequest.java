/* Stand-in for Google Fit's DataReadRequest (com.google.android.gms.fitness.request), written for this app:
   which data types to read over which time range. */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private boolean timeRangeSet;

        public Builder() {
        }

        public Builder read(DataType dataType) {
            if (dataType == null) {
                throw new NullPointerException("dataType must not be null");
            }
            if (!dataTypes.contains(dataType)) {
                dataTypes.add(dataType);
            }
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            this.startMillis = timeUnit.toMillis(startTime);
            this.endMillis = timeUnit.toMillis(endTime);
            this.timeRangeSet = true;
            return this;
        }

        public DataReadRequest build() {
            if (dataTypes.isEmpty()) {
                throw new IllegalStateException("Must add at least one data type to read");
            }
            // A zero-length range, where start equals end, passes here, whereas Google Fit's
            // builder requires the end time to be after the start time.
            if (!timeRangeSet || startMillis > endMillis) {
                throw new IllegalStateException("Invalid time range: " + startMillis + " - " + endMillis);
            }
            return new DataReadRequest(this);
        }
    }
}
