/* Stand-in for Mobile Vision's TextRecognizer (com.google.android.gms.vision.text), written for this app: there is no
   text model here, so a frame shows only the text blocks a test handed in with setDetectedBlocks (none until then). */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextRecognizer extends Detector<TextBlock> {

    private static final List<TextBlock> SEEN = new ArrayList<>();

    private volatile boolean released;

    private TextRecognizer() {
    }

    /** Sets the text blocks every text recognizer finds in the frames it gets from now on (none to clear). */
    public static void setDetectedBlocks(TextBlock... blocks) {
        synchronized (SEEN) {
            SEEN.clear();
            if (blocks != null) {
                SEEN.addAll(Arrays.asList(blocks));
            }
        }
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }
        SparseArray<TextBlock> result = new SparseArray<>();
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

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
