/* Stand-in for AndroidX AppCompat's SwitchCompat (androidx.appcompat.widget), written for this app: a
 * two-state toggle (a CompoundButton drawn as the platform Switch) with the usual view constructors. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Extends the platform Switch, so instanceof Switch holds here; the AndroidX SwitchCompat extends
 * CompoundButton and draws its own thumb and track.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
