/* Stand-in for AndroidX Core's ViewCompat (androidx.core.view), written for this app: sets a view's
 * receive-content listener; on API 31+ the platform delivers paste / drop / keyboard content to it. */
package androidx.core.view;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public class ViewCompat {

    protected ViewCompat() {
    }

    /** Listener for the given MIME types (null listener clears it). */
    public static void setOnReceiveContentListener(View view, String[] mimeTypes, final OnReceiveContentListener listener) {
        if (mimeTypes == null || mimeTypes.length == 0) mimeTypes = null;
        if (listener != null && mimeTypes == null) {
            throw new IllegalArgumentException("When the listener is set, MIME types must also be set");
        }
        // Below API 31 nothing is stored or called. AndroidX instead keeps the listener and MIME
        // types as view tags and feeds them content from its own paths.
        if (Build.VERSION.SDK_INT >= 31) {
            if (listener == null) {
                view.setOnReceiveContentListener(null, null);
            } else {
                view.setOnReceiveContentListener(mimeTypes, new android.view.OnReceiveContentListener() {
                    @Override
                    public ContentInfo onReceiveContent(View v, ContentInfo payload) {
                        ContentInfoCompat result = listener.onReceiveContent(v, ContentInfoCompat.toContentInfoCompat(payload));
                        return result == null ? null : result.toContentInfo();
                    }
                });
            }
        }
    }
}
