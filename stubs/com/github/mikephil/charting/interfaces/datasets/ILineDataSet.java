/* Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets), written for this app:
 * what a LineChart reads from a line data set to draw and highlight it. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry whose x is closest to xValue, or null for an empty set. */
    Entry getEntryForXValue(float xValue);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    int getCircleColor(int index);

    /** Circle radius in dp. */
    float getCircleRadius();

    float getCircleHoleRadius();

    boolean isHighlightEnabled();

    boolean isVerticalHighlightIndicatorEnabled();

    int getHighLightColor();

    /** Highlight line width in dp. */
    float getHighlightLineWidth();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    void calcMinMax();
}
