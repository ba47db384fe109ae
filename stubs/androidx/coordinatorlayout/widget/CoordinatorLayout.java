/* Stand-in for AndroidX CoordinatorLayout (androidx.coordinatorlayout.widget), written for this app: stacks its
 * children like a FrameLayout (android:layout_gravity and margins) and lets a child's Behavior (set in code or
 * named by the layout_behavior attribute) lay that child out and take the touches it asks for. */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public class CoordinatorLayout extends ViewGroup {

    /** The child whose Behavior took the current gesture. */
    private View mBehaviorTouchView;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are always measured here; AndroidX first offers each child to its
            // Behavior's onMeasureChild.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxW = Math.max(maxW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxH = Math.max(maxH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxW, widthMeasureSpec), resolveSize(maxH, heightMeasureSpec));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutDirection = getLayoutDirection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Behavior behavior = lp.getBehavior();
            // Only gravity and the Behavior decide placement; layout_anchor and window insets,
            // which AndroidX also applies, are ignored here.
            if (behavior == null || !behavior.onLayoutChild(this, child, layoutDirection)) {
                onLayoutChild(child, layoutDirection);
            }
        }
    }

    /** A touch goes first to the children's behaviours, topmost first; the one that takes it gets the rest of the gesture. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mBehaviorTouchView = null;
        return performIntercept(ev, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent ev) {
        if (mBehaviorTouchView == null) return performIntercept(ev, true) || super.onTouchEvent(ev);
        return ((LayoutParams) mBehaviorTouchView.getLayoutParams()).getBehavior().onTouchEvent(this, mBehaviorTouchView, ev);
    }

    @SuppressWarnings("unchecked")
    private boolean performIntercept(MotionEvent ev, boolean touch) {
        for (int i = getChildCount() - 1; i >= 0 && mBehaviorTouchView == null; i--) {
            View child = getChildAt(i);
            Behavior behavior = ((LayoutParams) child.getLayoutParams()).getBehavior();
            if (behavior != null && (touch ? behavior.onTouchEvent(this, child, ev) : behavior.onInterceptTouchEvent(this, child, ev))) {
                mBehaviorTouchView = child;
            }
        }
        return mBehaviorTouchView != null;
    }

    /** Places the child by its gravity and margins inside the padded area. */
    public void onLayoutChild(View child, int layoutDirection) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
        int gravity = Gravity.getAbsoluteGravity(lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity,
                layoutDirection);
        int parentLeft = getPaddingLeft(), parentRight = getWidth() - getPaddingRight();
        int parentTop = getPaddingTop(), parentBottom = getHeight() - getPaddingBottom();
        int left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                left = parentLeft + (parentRight - parentLeft - w) / 2 + lp.leftMargin - lp.rightMargin;
                break;
            case Gravity.RIGHT:
                left = parentRight - w - lp.rightMargin;
                break;
            default:
                left = parentLeft + lp.leftMargin;
                break;
        }
        int top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                top = parentTop + (parentBottom - parentTop - h) / 2 + lp.topMargin - lp.bottomMargin;
                break;
            case Gravity.BOTTOM:
                top = parentBottom - h - lp.bottomMargin;
                break;
            default:
                top = parentTop + lp.topMargin;
                break;
        }
        child.layout(left, top, left + w, top + h);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    static Behavior parseBehavior(Context context, AttributeSet attrs, String name) {
        if (name == null || name.isEmpty()) return null;
        // A name with no dot is loaded as it stands; AndroidX prefixes such a name with
        // CoordinatorLayout's own package and caches the constructors it finds.
        String fullName = name.startsWith(".") ? context.getPackageName() + name : name;
        try {
            Class<?> clazz = Class.forName(fullName, false, context.getClassLoader());
            Constructor<?> c = clazz.getConstructor(Context.class, AttributeSet.class);
            c.setAccessible(true);
            return (Behavior) c.newInstance(context, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate Behavior subclass " + fullName, e);
        }
    }

    /** Layout parameters of a child: gravity, margins and its Behavior. */
    public static class LayoutParams extends MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        Behavior mBehavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
            if (attrs != null) {
                String behaviorName = null;
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    // Matches the attribute by local name in any namespace, where AndroidX reads
                    // the app-namespace styleable attribute.
                    if (!"layout_behavior".equals(attrs.getAttributeName(i))) continue;
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    behaviorName = resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
                }
                mBehavior = parseBehavior(context, attrs, behaviorName);
                if (mBehavior != null) mBehavior.onAttachedToLayoutParams(this);
            }
        }

        public LayoutParams(LayoutParams p) {
            super(p);
            gravity = p.gravity;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            if (mBehavior != behavior) {
                mBehavior = behavior;
                if (behavior != null) behavior.onAttachedToLayoutParams(this);
            }
        }
    }

    /** Interaction plug-in for one child view of a CoordinatorLayout. */
    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        /** Lays the child out itself and returns true, or returns false for the default placement. */
        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        /** Sees each touch before the child's views do; true takes the rest of the gesture. */
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        /** Handles the touches of a gesture it took; true keeps them coming. */
        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }
    }
}
