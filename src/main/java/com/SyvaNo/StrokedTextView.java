/*
 * Text view that can outline its text. When the stroke attribute is on, onDraw paints the text
 * once in stroke style with the stroke color and width, then restores fill style and the original
 * colors and paints the text again on top.
 */
package com.SyvaNo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokedTextView extends AppCompatTextView {

    private boolean stroke;
    private int     strokeColor;
    private float   strokeWidth;

    public StrokedTextView(Context context) {
        super(context);

        this.stroke = false;
        this.strokeWidth = 0.0f;
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.stroke = false;
        this.strokeWidth = 0.0f;

        initView(context, attrs);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {

        // Reads the styleable by index: 0 is the stroke flag (off by default), 1 is the stroke
        // color (opaque white by default) and 2 is the stroke width (0 by default).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextView);
        this.stroke = a.getBoolean(0, false);
        this.strokeWidth = a.getFloat(2, 0.0f);
        this.strokeColor = a.getColor(1, 0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (stroke) {

            // Saves the full color state list before setTextColor overwrites it, so that the fill
            // pass can restore it.
            ColorStateList states = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);

            setTextColor(strokeColor);

            super.onDraw(canvas);

            getPaint().setStyle(Paint.Style.FILL);

            setTextColor(states);
        }
        // Runs in both cases; with stroke on, this second pass draws the filled text over the
        // outline.
        super.onDraw(canvas);
    }
}
