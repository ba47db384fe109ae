/* Stand-in for Mobile Vision's MultiProcessor (com.google.android.gms.vision), written for this app: keeps one Tracker
   per detected item id, made by the factory when the id first shows up. Each frame the trackers of present items get
   onUpdate, the others onMissing; a tracker whose item stays missing for more than 3 frames in a row gets onDone. */
package com.google.android.gms.vision;

import android.util.SparseArray;

public class MultiProcessor<T> implements Detector.Processor<T> {

    private final Factory<T> factory;
    private final int maxGapFrames;
    private final SparseArray<Tracked<T>> tracked = new SparseArray<>();

    private MultiProcessor(Factory<T> factory, int maxGapFrames) {
        this.factory = factory;
        this.maxGapFrames = maxGapFrames;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            Tracked<T> entry = tracked.get(id);
            if (entry == null) {
                Tracker<T> tracker = factory.create(item);
                if (tracker == null) {
                    continue;
                }
                entry = new Tracked<>(tracker);
                tracked.put(id, entry);
                tracker.onNewItem(id, item);
            }
            entry.gap = 0;
            entry.tracker.onUpdate(detections, item);
        }
        for (int i = tracked.size() - 1; i >= 0; i--) {
            int id = tracked.keyAt(i);
            if (items.indexOfKey(id) >= 0) {
                continue;
            }
            Tracked<T> entry = tracked.valueAt(i);
            entry.gap++;
            if (entry.gap > maxGapFrames) {
                tracked.removeAt(i);
                entry.tracker.onDone();
            } else {
                entry.tracker.onMissing(detections);
            }
        }
    }

    @Override
    public synchronized void release() {
        for (int i = 0; i < tracked.size(); i++) {
            tracked.valueAt(i).tracker.onDone();
        }
        tracked.clear();
    }

    /** Makes the tracker for a newly detected item. */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> factory;
        /**
         * The gap is fixed at 3 here, whereas the Mobile Vision builder keeps 3 only as its
         * default and lets setMaxGapFrames change it.
         */
        private final int maxGapFrames = 3;

        public Builder(Factory<T> factory) {
            if (factory == null) {
                throw new IllegalArgumentException("No factory supplied.");
            }
            this.factory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(factory, maxGapFrames);
        }
    }

    private static final class Tracked<T> {
        final Tracker<T> tracker;
        int gap;

        Tracked(Tracker<T> tracker) {
            this.tracker = tracker;
        }
    }
}
