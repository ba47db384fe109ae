/* Stand-in for Google Fit's DataPoint (com.google.android.gms.fitness.data), written for this app:
   one reading of a data type over a time interval. */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Holds one Value, for the type's first field. getValue hands back that same Value for every field
 * of the type, while Google Fit keeps a value per field.
 */
public final class DataPoint {

    private final DataType dataType;
    private final long startNanos;
    private final long endNanos;
    private final Value value;

    /**
     * A point of the given type from startMillis to endMillis; the value goes to the type's field
     * (rounded when the field holds ints). Used by the stand-in Fitness service.
     */
    public DataPoint(DataType dataType, long startMillis, long endMillis, float value) {
        this.dataType = dataType;
        this.startNanos = TimeUnit.MILLISECONDS.toNanos(startMillis);
        this.endNanos = TimeUnit.MILLISECONDS.toNanos(endMillis);
        this.value = new Value(dataType.getFields().get(0).format(), value);
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        if (!dataType.getFields().contains(field)) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType.name() + " " + value + " @" + startNanos + "-" + endNanos + "ns}";
    }
}
