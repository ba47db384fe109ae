/* Stand-in for AndroidX AppCompat's AppCompatSeekBar (androidx.appcompat.widget), written for this app: a SeekBar with the
 * usual view constructors, so layouts can name it and app views can extend it. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Adds nothing to the platform SeekBar; the AndroidX class also applies compat thumb and tick
 * tinting.
 */
public class AppCompatSeekBar extends SeekBar {

    public AppCompatSeekBar(Context context) {
        super(context);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
