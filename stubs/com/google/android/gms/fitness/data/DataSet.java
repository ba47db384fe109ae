/* Stand-in for Google Fit's DataSet (com.google.android.gms.fitness.data), written for this app:
   the data points of one data type. */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Google Fit's DataSet, this one offers no getDataType.
 */
public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    /** A set of the given type holding the given points. Used by the stand-in Fitness service. */
    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = Collections.unmodifiableList(new ArrayList<>(dataPoints));
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    @Override
    public String toString() {
        return "DataSet{" + dataType + " " + dataPoints + "}";
    }
}
