/* Stand-in for Firebase ML Vision's FirebaseVisionText (com.google.firebase.ml.vision.text), written for this app:
   text recognized in an image, as blocks. The constructors are public so a test can build a result to hand to the
   recognizer. */
package com.google.firebase.ml.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionText {

    private final List<TextBlock> textBlocks;

    public FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = Collections.unmodifiableList(new ArrayList<>(textBlocks));
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /** One block of recognized text with where it was found. */
    public static class TextBlock {
        private final String text;
        private final Rect boundingBox;
        private final Point[] cornerPoints;
        private final Float confidence;
        private final List<RecognizedLanguage> languages;

        public TextBlock(String text, Rect boundingBox, Point[] cornerPoints, Float confidence, List<RecognizedLanguage> languages) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.cornerPoints = cornerPoints;
            this.confidence = confidence;
            this.languages = languages;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public Point[] getCornerPoints() {
            return cornerPoints;
        }

        public Float getConfidence() {
            return confidence;
        }

        public List<RecognizedLanguage> getRecognizedLanguages() {
            return languages;
        }
    }
}
