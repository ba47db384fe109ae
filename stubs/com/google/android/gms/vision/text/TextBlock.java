/* Stand-in for Mobile Vision's TextBlock (com.google.android.gms.vision.text), written for this app:
   one block of recognised text. */
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    public TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
