/* Stand-in for Firebase ML Vision's FirebaseVision (com.google.firebase.ml.vision), written for this app: hands out the text recognizer. */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {

    private static FirebaseVision instance;

    private FirebaseVision() {
    }

    public static synchronized FirebaseVision getInstance() {
        if (instance == null) instance = new FirebaseVision();
        return instance;
    }

    public FirebaseVisionTextRecognizer getCloudTextRecognizer() {
        return FirebaseVisionTextRecognizer.INSTANCE;
    }
}
