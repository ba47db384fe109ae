/* Stand-in for TensorFlow Lite Task Library's ObjectDetector (org.tensorflow.lite.task.vision.detector), written for
   this app: there is no model here, so detect finds only the objects a test handed in with setDetections (none until
   then). The options are applied to them: categories under the score threshold are dropped, the best-scoring
   objects come first, and at most maxResults are returned. */
package org.tensorflow.lite.task.vision.detector;

import android.content.Context;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.core.BaseOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectDetector {

    private static final List<Detection> SEEN = new ArrayList<>();

    private final ObjectDetectorOptions options;
    private volatile boolean closed;

    private ObjectDetector(ObjectDetectorOptions options) {
        this.options = options;
    }

    /** A detector for the model file in the app's assets (the stand-in does not read the model). */
    public static ObjectDetector createFromFileAndOptions(Context context, String modelPath,
                                                          ObjectDetectorOptions options) throws IOException {
        // The model file is never opened, so a wrong modelPath gives no IOException here, unlike
        // the library.
        if (context == null || modelPath == null || options == null) {
            throw new NullPointerException("context, modelPath and options must not be null");
        }
        return new ObjectDetector(options);
    }

    /** Sets the objects every object detector finds in the images it gets from now on (null or empty to clear). */
    public static void setDetections(List<Detection> detections) {
        synchronized (SEEN) {
            SEEN.clear();
            if (detections != null) {
                SEEN.addAll(detections);
            }
        }
    }

    public List<Detection> detect(TensorImage image) {
        if (closed) {
            throw new IllegalStateException("Internal error: The detector has been closed.");
        }
        // Only checks that an image was loaded; its pixels are never read, and the returned boxes
        // are the ones handed in, not fitted to this image.
        image.getBitmap();
        List<Detection> seen;
        synchronized (SEEN) {
            seen = new ArrayList<>(SEEN);
        }
        List<Detection> result = new ArrayList<>();
        for (Detection detection : seen) {
            List<Category> kept = new ArrayList<>();
            for (Category category : detection.getCategories()) {
                if (category.getScore() >= options.scoreThreshold) {
                    kept.add(category);
                }
            }
            if (!kept.isEmpty()) {
                Collections.sort(kept, (a, b) -> Float.compare(b.getScore(), a.getScore()));
                result.add(Detection.create(detection.getBoundingBox(), kept));
            }
        }
        Collections.sort(result, (a, b) -> Float.compare(b.getCategories().get(0).getScore(),
                a.getCategories().get(0).getScore()));
        if (options.maxResults > 0 && result.size() > options.maxResults) {
            result = new ArrayList<>(result.subList(0, options.maxResults));
        }
        return result;
    }

    public void close() {
        closed = true;
    }

    public static class ObjectDetectorOptions {
        final int maxResults;
        final float scoreThreshold;

        private ObjectDetectorOptions(Builder builder) {
            this.maxResults = builder.maxResults;
            this.scoreThreshold = builder.scoreThreshold;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private int maxResults = -1;
            private float scoreThreshold = Float.NEGATIVE_INFINITY;

            Builder() {
            }

            /**
             * The base options are ignored here; the library applies them (threads, delegates) to
             * the model.
             */
            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setMaxResults(int maxResults) {
                if (maxResults == 0) {
                    throw new IllegalArgumentException("maxResults cannot be 0.");
                }
                this.maxResults = maxResults;
                return this;
            }

            public Builder setScoreThreshold(float scoreThreshold) {
                this.scoreThreshold = scoreThreshold;
                return this;
            }

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(this);
            }
        }
    }
}
