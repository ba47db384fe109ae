/* Stand-in for AndroidX Lifecycle's LiveData (androidx.lifecycle), written for this app: holds a value. */
package androidx.lifecycle;

public abstract class LiveData<T> {

    volatile Object mData;

    public LiveData(T value) {
        mData = value;
    }
}
