/* Stand-in for Google Fit's DataReadResponse (com.google.android.gms.fitness.result), written for this app:
   the data sets read for a DataReadRequest, one per requested data type. */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DataReadResponse {

    private final Map<DataType, DataSet> dataSets;

    /** A response holding the given data set for each data type. Used by the stand-in HistoryClient. */
    public DataReadResponse(Map<DataType, DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableMap(new LinkedHashMap<>(dataSets));
    }

    /** The data set of the given type; throws if that type was not part of the request. */
    public DataSet getDataSet(DataType dataType) {
        DataSet dataSet = dataSets.get(dataType);
        if (dataSet == null) {
            throw new IllegalArgumentException("Attempting to read data for " + dataType + ", which was not requested");
        }
        return dataSet;
    }
}
