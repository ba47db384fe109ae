/* Stand-in for AndroidX Core's Predicate (androidx.core.util), written for this app: a test on one value. */
package androidx.core.util;

public interface Predicate<T> {
    boolean test(T t);
}
