/* Part of the Mobile Vision stand-in, written for this app (no such class in the library): the common base of the
   stand-in detectors that have no model here, so a frame shows only the items a test handed in (none until then). */
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.List;

public abstract class HandedInDetector<T> extends Detector<T> {

    private final List<T> seen;
    private volatile boolean released;

    /** seen: the items every detector of the subclass finds, shared by them. */
    protected HandedInDetector(List<T> seen) {
        this.seen = seen;
    }

    /** Replaces the items in seen (none to clear). */
    @SafeVarargs
    protected static <T> void handIn(List<T> seen, T... items) {
        synchronized (seen) {
            seen.clear();
            if (items != null) {
                seen.addAll(Arrays.asList(items));
            }
        }
    }

    @Override
    public SparseArray<T> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<T> result = new SparseArray<>();
        if (!released) {
            synchronized (seen) {
                for (int i = 0; i < seen.size(); i++) {
                    result.put(i, seen.get(i));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isOperational() {
        // This is always true until release here, whereas a Mobile Vision detector can report
        // false while the native code it needs has not been downloaded yet.
        return !released;
    }

    @Override
    public void release() {
        super.release();
        released = true;
    }
}
