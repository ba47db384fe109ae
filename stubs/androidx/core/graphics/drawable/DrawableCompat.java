/* Stand-in for AndroidX Core's DrawableCompat (androidx.core.graphics.drawable), written for this app: tinting
 * through the platform Drawable API. */
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {

    private DrawableCompat() {
    }

    /** Platform drawables tint themselves, so the drawable is its own wrapper. */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
