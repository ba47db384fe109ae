/* Stand-in for AndroidX AppCompat's AppCompatTextView (androidx.appcompat.widget), written for this app: a TextView with the
 * usual view constructors, so layouts can name it and app views can extend it. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Adds nothing to the platform TextView; the AndroidX class also applies compat tinting and text
 * features.
 */
public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context) {
        super(context);
    }

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
