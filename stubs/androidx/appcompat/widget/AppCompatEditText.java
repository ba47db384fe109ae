/* Stand-in for AndroidX AppCompat's AppCompatEditText (androidx.appcompat.widget), written for this app: an EditText with the
 * usual view constructors, so layouts can name it and app views can extend it. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Adds nothing to the platform EditText; the AndroidX class also applies compat background
 * tinting.
 */
public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context) {
        super(context);
    }

    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
