/* Stand-in for AndroidX CardView (androidx.cardview.widget), written for this app: a FrameLayout drawn as a
 * rounded, slightly raised card whose background colour can be set. */
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable mBackground = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The card always starts white with 2dp radius and elevation; cardBackgroundColor,
        // cardCornerRadius and cardElevation from XML are never read, unlike AndroidX.
        mBackground.setColor(Color.WHITE);
        mBackground.setCornerRadius(dp2);
        setBackground(mBackground);
        setElevation(dp2);
        setClipToOutline(true);
    }

    public void setCardBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }
}
