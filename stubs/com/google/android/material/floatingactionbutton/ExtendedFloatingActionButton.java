/* Stand-in for Material Components' ExtendedFloatingActionButton
 * (com.google.android.material.floatingactionbutton), written for this app: a raised button with text and an
 * icon at its start, which setIconResource replaces. */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class ExtendedFloatingActionButton extends Button {

    public ExtendedFloatingActionButton(Context context) {
        this(context, null);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ExtendedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
    }

    public void setIconResource(int iconResourceId) {
        // Puts the drawable as a plain start compound drawable, whereas the real class sets it as
        // MaterialButton's icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconResourceId, 0, 0, 0);
    }
}
