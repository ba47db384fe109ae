/* Stand-in for TensorFlow Lite Task Library's Detection (org.tensorflow.lite.task.vision.detector), written for this
   app: one detected object, its box in image pixels and its categories. */
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import org.tensorflow.lite.support.label.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a bounding box and a category list; create copies both and makes the list read-only, so
 * later changes to the caller's objects leave it unchanged.
 */
public abstract class Detection {

    Detection() {
    }

    public static Detection create(RectF boundingBox, List<Category> categories) {
        return new Impl(new RectF(boundingBox), Collections.unmodifiableList(new ArrayList<>(categories)));
    }

    public abstract RectF getBoundingBox();

    public abstract List<Category> getCategories();

    private static final class Impl extends Detection {
        private final RectF boundingBox;
        private final List<Category> categories;

        Impl(RectF boundingBox, List<Category> categories) {
            this.boundingBox = boundingBox;
            this.categories = categories;
        }

        @Override
        public RectF getBoundingBox() {
            return boundingBox;
        }

        @Override
        public List<Category> getCategories() {
            return categories;
        }

        @Override
        public String toString() {
            return "Detection{boundingBox=" + boundingBox + ", categories=" + categories + "}";
        }
    }
}
