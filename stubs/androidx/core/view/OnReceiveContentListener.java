/* Stand-in for AndroidX Core's OnReceiveContentListener (androidx.core.view), written for this app: handles
 * content (paste, drag and drop, keyboard images) given to a view and returns what it did not consume. */
package androidx.core.view;

import android.view.View;

public interface OnReceiveContentListener {
    ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload);
}
