/* Stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener), written for this
 * app: told when a value is highlighted (by touch or highlightValue) or the highlight is removed. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
