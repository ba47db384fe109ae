/* Stand-in for AndroidX Lifecycle's MutableLiveData (androidx.lifecycle), written for this app: a LiveData
 * created with a starting value. */
package androidx.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    public MutableLiveData(T value) {
        super(value);
    }
}
