/* Stand-in for AndroidX Activity's ActivityResultLauncher (androidx.activity.result), written for this app: the
 * type of a launcher that starts an activity-for-result call with an input of type I. */
package androidx.activity.result;

/**
 * Unlike AndroidX, this stub has no launch or unregister methods.
 */
public abstract class ActivityResultLauncher<I> {

    public ActivityResultLauncher() {
    }
}
