/* Stand-in for MPAndroidChart's EntryXComparator (com.github.mikephil.charting.utils), written for this app: orders
 * entries by x. */
package com.github.mikephil.charting.utils;

import com.github.mikephil.charting.data.Entry;

import java.util.Comparator;

public class EntryXComparator implements Comparator<Entry> {

    public EntryXComparator() {
    }

    @Override
    public int compare(Entry entry1, Entry entry2) {
        return Float.compare(entry1.getX(), entry2.getX());
    }
}
