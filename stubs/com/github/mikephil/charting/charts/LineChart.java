/* Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), written for this app: a view that keeps
 * its LineData, axes, legend, description, highlight and listeners, and draws its data sets as plain lines with axis
 * labels. Touching it highlights the value under the finger (reported to the value-selected listener) and reports
 * gesture start/end, taps and drags to the gesture listener; highlightValue selects a value from code. There is no
 * zoom: the whole x range is always visible. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends ViewGroup {
    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;
    private boolean mDrawMarkers = true;
    private Highlight mHighlight;
    private float mPhaseY = 1f;
    private float mViewLeftX;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private String mNoDataText = "No chart data available.";

    private float mDownX, mDownY, mLastX, mLastY;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    // ---- data ----

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        if (data != null) data.notifyDataChanged();
        mViewLeftX = data == null ? 0f : data.getXMin();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data and the highlight. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    // ---- components ----

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    // ---- viewport ----

    /** The width of the visible x range; with no zoom, the data's whole x range. */
    public float getVisibleXRange() {
        return mData == null ? 0f : Math.abs(mData.getXMax() - mData.getXMin());
    }

    public float getLowestVisibleX() {
        return mViewLeftX;
    }

    /** Moves the left edge of the view to x, kept within the data's range. */
    public void moveViewToX(float xValue) {
        if (mData == null) return;
        float min = mData.getXMin();
        float max = mData.getXMax() - getVisibleXRange();
        mViewLeftX = Math.max(min, Math.min(max, xValue));
        invalidate();
    }

    /** Animates the lines growing from the bottom over the given time. */
    public void animateY(int durationMillis) {
        // The animator's default accelerate-decelerate interpolator eases the growth here;
        // MPAndroidChart's animateY(int) grows the lines at a linear rate.
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.addUpdateListener(animation -> {
            mPhaseY = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mPhaseY = 0f;
        a.start();
    }

    // ---- highlighting ----

    /** Highlights the entry of data set dataSetIndex closest to x; the listener is told if callListener. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null, callListener);
        } else {
            highlightValue(new Highlight(x, Float.NaN, dataSetIndex), callListener);
        }
    }

    /** Highlights the entry for h (null removes the highlight); the listener is told if callListener. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set != null) e = set.getEntryForXValue(h.getX());
        }
        if (e == null) {
            mHighlight = null;
        } else {
            // The stored highlight is rebuilt from the matched entry, so getHighlighted gives that
            // entry's x and y; MPAndroidChart keeps the Highlight that was passed in.
            mHighlight = new Highlight(e.getX(), e.getY(), h.getDataSetIndex());
        }
        if (callListener && mSelectionListener != null) {
            if (mHighlight == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, mHighlight);
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlight == null ? null : new Highlight[]{mHighlight};
    }

    public boolean valuesToHighlight() {
        return mHighlight != null;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastGesture == ChartTouchListener.ChartGesture.DRAG
                        || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    if (mGestureListener != null) {
                        // Called on every drag move here with the change since the last event,
                        // though the view never pans; MPAndroidChart calls it only when it pans a
                        // zoomed or offset view, and on a fully zoomed-out chart a drag only
                        // highlights.
                        mGestureListener.onChartTranslate(event, event.getX() - mLastX, event.getY() - mLastY);
                    }
                    highlightAtTouch(event.getX(), event.getY());
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartTouchListener.ChartGesture.NONE) {
                    mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    highlightAtTouch(event.getX(), event.getY());
                    performClick();
                }
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the entry nearest to the touch point among the data sets that allow highlighting. */
    private void highlightAtTouch(float px, float py) {
        computeContentRect();
        int bestSet = -1;
        Entry best = null;
        double bestDist = Double.MAX_VALUE;
        float x = pixelToX(px);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(x);
            if (e == null) continue;
            double d = Math.hypot(xToPixel(e.getX()) - px, yToPixel(e.getY(), set.getAxisDependency()) - py);
            if (d < bestDist) {
                bestDist = d;
                best = e;
                bestSet = i;
            }
        }
        if (best == null) return;
        Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
        // Tapping the highlighted value again, or where no entry is found, leaves the highlight as
        // it is here; a tap in MPAndroidChart clears the highlight in both cases, though its drag
        // behaves as this does.
        if (h.equalTo(mHighlight)) return;
        highlightValue(h, true);
    }

    // ---- drawing ----

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void computeContentRect() {
        float side = dp(36);
        float top = dp(mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? 10 : 22);
        float bottom = dp(mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? 26 : 38);
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? side : dp(8)), getPaddingTop() + top,
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? side : dp(8)),
                getHeight() - getPaddingBottom() - bottom);
    }

    private float xMin() {
        return mViewLeftX;
    }

    private float xMax() {
        float range = getVisibleXRange();
        return mViewLeftX + (range == 0f ? 1f : range);
    }

    private float xToPixel(float x) {
        return mContent.left + (x - xMin()) / (xMax() - xMin()) * mContent.width();
    }

    private float pixelToX(float px) {
        return xMin() + (px - mContent.left) / Math.max(1f, mContent.width()) * (xMax() - xMin());
    }

    private float[] yRange(YAxis.AxisDependency axis) {
        float min = mData.getYMin(axis);
        float max = mData.getYMax(axis);
        if (Float.isNaN(min)) {
            YAxis.AxisDependency other = axis == YAxis.AxisDependency.LEFT
                    ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        if (Float.isNaN(min)) {
            min = 0f;
            max = 1f;
        }
        float span = max - min == 0f ? Math.max(1f, Math.abs(max)) : max - min;
        return new float[]{min - span * 0.1f, max + span * 0.1f};
    }

    private float yToPixel(float y, YAxis.AxisDependency axis) {
        float[] r = yRange(axis);
        return mContent.bottom - (y - r[0]) / (r[1] - r[0]) * mContent.height() * mPhaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        computeContentRect();
        drawAxes(canvas);
        // Every data set is drawn here, hidden ones included; MPAndroidChart skips sets whose
        // isVisible() is false.
        for (int i = 0; i < mData.getDataSetCount(); i++) drawDataSet(canvas, mData.getDataSetByIndex(i));
        drawHighlight(canvas);
        drawLegendAndDescription(canvas);
    }

    private void drawAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mXAxis.isEnabled()) {
            int n = mXAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                // Labels are spread evenly from the view's left edge to its right edge, e.g. 5
                // labels over 0..8 fall at 0, 2, 4, 6 and 8; MPAndroidChart picks rounded
                // intervals instead.
                float x = xMin() + (xMax() - xMin()) * i / (n - 1);
                if (mXAxis.isGranularityEnabled() && mXAxis.getGranularity() > 0) {
                    x = Math.round(x / mXAxis.getGranularity()) * mXAxis.getGranularity();
                }
                float px = xToPixel(x);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                mPaint.setTextSize(dp(mXAxis.getTextSize()));
                mPaint.setTypeface(mXAxis.getTypeface());
                String label = mXAxis.getFormattedLabel(x);
                XAxis.XAxisPosition pos = mXAxis.getPosition();
                if (pos != XAxis.XAxisPosition.BOTTOM && pos != XAxis.XAxisPosition.BOTTOM_INSIDE) {
                    canvas.drawText(label, px, mContent.top - dp(4), mPaint);
                }
                if (pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE) {
                    canvas.drawText(label, px, mContent.bottom + dp(4) + mPaint.getTextSize(), mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getAxisLineColor());
            // Both the top and the bottom edge line are drawn whatever the position;
            // MPAndroidChart draws the axis line only on the side or sides its XAxisPosition
            // names.
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, mContent.left, Paint.Align.RIGHT, -dp(4));
        drawYAxis(canvas, mAxisRight, mContent.right, Paint.Align.LEFT, dp(4));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float offset) {
        if (!axis.isEnabled()) return;
        float[] r = yRange(axis.getAxisDependency());
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float y = r[0] + (r[1] - r[0]) * i / (n - 1);
            float py = mContent.bottom - (y - r[0]) / (r[1] - r[0]) * mContent.height();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(axis.getGridColor());
            canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(axis.getTextColor());
            mPaint.setTextSize(dp(axis.getTextSize()));
            mPaint.setTypeface(axis.getTypeface());
            mPaint.setTextAlign(align);
            canvas.drawText(axis.getFormattedLabel(y), lineX + offset, py + mPaint.getTextSize() / 3f, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(lineX, mContent.top, lineX, mContent.bottom, mPaint);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        YAxis.AxisDependency axis = set.getAxisDependency();
        canvas.save();
        canvas.clipRect(mContent.left - dp(4), mContent.top - dp(4), mContent.right + dp(4), mContent.bottom + dp(4));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        float prevX = 0, prevY = 0;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = xToPixel(e.getX());
            float py = yToPixel(e.getY(), axis);
            if (i > 0) canvas.drawLine(prevX, prevY, px, py, mPaint);
            prevX = px;
            prevY = py;
        }
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getCircleColor(i));
                // Each circle is filled solid here; by default MPAndroidChart draws a hole of the
                // set's circle hole color in it.
                canvas.drawCircle(xToPixel(e.getX()), yToPixel(e.getY(), axis), dp(set.getCircleRadius()), mPaint);
            }
        }
        // Values are drawn for every entry here; MPAndroidChart draws them only while the visible
        // entry count is below the chart's maximum visible count.
        if (set.isDrawValuesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(dp(set.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                // Numbers appear as String.valueOf gives them, e.g. 3.0 for 3; MPAndroidChart
                // formats them with the set's ValueFormatter.
                canvas.drawText(String.valueOf(e.getY()), xToPixel(e.getX()), yToPixel(e.getY(), axis) - dp(5), mPaint);
            }
        }
        canvas.restore();
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) return;
        ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        // With the vertical indicator off, a set gets no highlight lines at all here;
        // MPAndroidChart turns the vertical and horizontal lines on separately, by
        // isVerticalHighlightIndicatorEnabled and isHorizontalHighlightIndicatorEnabled.
        if (set == null || !set.isHighlightEnabled() || !set.isVerticalHighlightIndicatorEnabled()) return;
        float px = xToPixel(mHighlight.getX());
        if (px < mContent.left || px > mContent.right) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
        float py = yToPixel(mHighlight.getY(), set.getAxisDependency());
        canvas.drawLine(mContent.left, py, mContent.right, py, mPaint);
        // A filled dot is drawn in place of a marker; MPAndroidChart draws the IMarker set with
        // setMarker, and nothing if none is set.
        if (mDrawMarkers) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(px, py, dp(Math.max(3f, set.getCircleRadius() * 2f)), mPaint);
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        if (mLegend.isEnabled()) {
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            mPaint.setTypeface(mLegend.getTypeface());
            mPaint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft() + dp(6);
            float y = getHeight() - getPaddingBottom() - dp(4);
            for (ILineDataSet set : mData.getDataSets()) {
                float box = mPaint.getTextSize() * 0.8f;
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, y - box, x + box, y, mPaint);
                x += box + dp(4);
                String label = set.getLabel() == null ? "" : set.getLabel();
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + dp(10);
            }
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(dp(mDescription.getTextSize()));
            mPaint.setTypeface(mDescription.getTypeface());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - dp(6),
                    getHeight() - getPaddingBottom() - dp(4), mPaint);
        }
    }
}
