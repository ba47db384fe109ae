/* Stand-in for AndroidX Lifecycle's ViewModel (androidx.lifecycle), written for this app: the base class of
 * screen state holders. */
package androidx.lifecycle;

public abstract class ViewModel {

    public ViewModel() {
    }
}
