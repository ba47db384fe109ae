/* Stand-in for AndroidX AppCompat's ContextThemeWrapper (androidx.appcompat.view), written for this app: a
 * context wrapper that applies the given theme on top of its base context. */
package androidx.appcompat.view;

import android.content.Context;

/**
 * AppCompat's version extends ContextWrapper, not this platform class.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
