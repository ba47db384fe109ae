/* Stand-in for Mobile Vision's TextRecognizer (com.google.android.gms.vision.text), written for this app: there is no
   text model here, so a frame shows only the text blocks a test handed in with setDetectedBlocks (none until then). */
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.android.gms.vision.HandedInDetector;

import java.util.ArrayList;
import java.util.List;

public final class TextRecognizer extends HandedInDetector<TextBlock> {

    private static final List<TextBlock> SEEN = new ArrayList<>();

    private TextRecognizer() {
        super(SEEN);
    }

    /** Sets the text blocks every text recognizer finds in the frames it gets from now on (none to clear). */
    public static void setDetectedBlocks(TextBlock... blocks) {
        handIn(SEEN, blocks);
    }

    public static class Builder {
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
