/* Stand-in for Mobile Vision's BarcodeDetector (com.google.android.gms.vision.barcode), written for this app: there is
   no barcode model here, so a frame shows only the barcodes a test handed in with setDetectedBarcodes (none until
   then). */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BarcodeDetector extends Detector<Barcode> {

    private static final List<Barcode> SEEN = new ArrayList<>();

    private volatile boolean released;

    private BarcodeDetector() {
    }

    /** Sets the barcodes every barcode detector finds in the frames it gets from now on (none to clear). */
    public static void setDetectedBarcodes(Barcode... barcodes) {
        synchronized (SEEN) {
            SEEN.clear();
            if (barcodes != null) {
                SEEN.addAll(Arrays.asList(barcodes));
            }
        }
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<Barcode> result = new SparseArray<>();
        if (!released) {
            synchronized (SEEN) {
                for (int i = 0; i < SEEN.size(); i++) {
                    result.put(i, SEEN.get(i));
                }
            }
        }
        return result;
    }

    @Override
    public boolean isOperational() {
        return !released;
    }

    @Override
    public void release() {
        super.release();
        released = true;
    }

    public static class Builder {
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
