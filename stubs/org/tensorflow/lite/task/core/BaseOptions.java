/* Stand-in for TensorFlow Lite Task Library's BaseOptions (org.tensorflow.lite.task.core), written for this app:
   general options of a task model (the app uses the defaults). */
package org.tensorflow.lite.task.core;

public final class BaseOptions {

    private BaseOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        Builder() {
        }

        public BaseOptions build() {
            return new BaseOptions();
        }
    }
}
