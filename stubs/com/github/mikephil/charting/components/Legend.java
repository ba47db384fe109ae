/* Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), written for this app: the list of
 * data-set colours and labels drawn under the chart. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Empty, whereas MPAndroidChart's constructor sets text size and offsets.
     */
    public Legend() {
    }
}
