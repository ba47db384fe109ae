/* Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), written for this app: the data sets shown
 * by a LineChart and their combined x/y ranges. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData() {
        mDataSets = new ArrayList<>();
    }

    public LineData(ILineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        // Unlike MPAndroidChart, no ranges are computed here, and the range getters below scan the
        // data sets on every call.
        mDataSets = dataSets == null ? new ArrayList<ILineDataSet>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(ILineDataSet d) {
        if (d != null) mDataSets.add(d);
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet d : mDataSets) n += d.getEntryCount();
        return n;
    }

    /** Recomputes each data set's ranges (after entries were added). */
    public void notifyDataChanged() {
        for (ILineDataSet d : mDataSets) d.calcMinMax();
    }

    public float getXMin() {
        float v = Float.MAX_VALUE;
        for (ILineDataSet d : mDataSets) if (d.getEntryCount() > 0) v = Math.min(v, d.getXMin());
        return v == Float.MAX_VALUE ? 0f : v;
    }

    public float getXMax() {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet d : mDataSets) if (d.getEntryCount() > 0) v = Math.max(v, d.getXMax());
        return v == -Float.MAX_VALUE ? 0f : v;
    }

    public float getYMin(YAxis.AxisDependency axis) {
        float v = Float.MAX_VALUE;
        for (ILineDataSet d : mDataSets) {
            if (d.getEntryCount() > 0 && d.getAxisDependency() == axis) v = Math.min(v, d.getYMin());
        }
        // No data set on this axis gives NaN, unlike MPAndroidChart, which falls back to the other
        // axis's value.
        return v == Float.MAX_VALUE ? Float.NaN : v;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float v = -Float.MAX_VALUE;
        for (ILineDataSet d : mDataSets) {
            if (d.getEntryCount() > 0 && d.getAxisDependency() == axis) v = Math.max(v, d.getYMax());
        }
        return v == -Float.MAX_VALUE ? Float.NaN : v;
    }
}
