/* Stand-in for Mobile Vision's BarcodeDetector (com.google.android.gms.vision.barcode), written for this app: there is
   no barcode model here, so a frame shows only the barcodes a test handed in with setDetectedBarcodes (none until
   then). */
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.HandedInDetector;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeDetector extends HandedInDetector<Barcode> {

    private static final List<Barcode> SEEN = new ArrayList<>();

    private BarcodeDetector() {
        super(SEEN);
    }

    /** Sets the barcodes every barcode detector finds in the frames it gets from now on (none to clear). */
    public static void setDetectedBarcodes(Barcode... barcodes) {
        handIn(SEEN, barcodes);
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
