/* Stand-in for Firebase ML Vision's FirebaseVisionTextRecognizer (com.google.firebase.ml.vision.text), written for
   this app: there is no recognition model in-process, so it finds no text unless a test hands it a result with
   setNextResult. */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.Collections;

public class FirebaseVisionTextRecognizer {

    public static final FirebaseVisionTextRecognizer INSTANCE = new FirebaseVisionTextRecognizer();

    private FirebaseVisionText nextResult;

    private FirebaseVisionTextRecognizer() {
    }

    /** For tests: the result the next processImage call returns. */
    public static synchronized void setNextResult(FirebaseVisionText result) {
        INSTANCE.nextResult = result;
    }

    /**
     * The image is ignored, and the task comes back already finished. It holds the result set by
     * setNextResult (used only once) or an empty result, whereas the real recognizer analyses the
     * image asynchronously.
     */
    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        FirebaseVisionText result;
        synchronized (FirebaseVisionTextRecognizer.class) {
            result = nextResult != null ? nextResult : new FirebaseVisionText(Collections.emptyList());
            nextResult = null;
        }
        return Tasks.forResult(result);
    }
}
