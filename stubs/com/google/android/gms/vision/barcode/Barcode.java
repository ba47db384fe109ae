/* Stand-in for Mobile Vision's Barcode (com.google.android.gms.vision.barcode), written for this app:
   one detected barcode and the value it encodes. */
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
