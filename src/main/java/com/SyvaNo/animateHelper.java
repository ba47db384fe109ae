/*
 * Static helpers that animate Android views for showing, hiding, click feedback, rotation and
 * movement to points or to other views. Most methods drive the view's ViewPropertyAnimator, which
 * is one shared instance per view. Start delay, duration and interpolator set by one call
 * therefore carry over to the next, which is why return phases reset the delay to 0. The other
 * methods build legacy TranslateAnimation or AnimationSet objects, start them on the view and set
 * visibility themselves. SlideInOut and MoveViewDeltaDistance both store their animation in the
 * one static field, and SlideInOut reads the screen size from DisplaySetManager.mScreenSize.
 */
package com.SyvaNo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 移动动画
 */

public class animateHelper {

    private static final String TAG = "SampleAniHelper";

    /**
     * Holds the TranslateAnimation most recently built by SlideInOut or MoveViewDeltaDistance;
     * every call of either overwrites it, whatever view it targets.
     */
    public static TranslateAnimation animate;

    /**
     * 第一次汽车滑入动画
     *
     * @param view
     * @param duration
     */
    public static void CarOutFirstSlideInAnim(View view, long duration) {
        // The slide starts three view widths left of the layout position and ends on it; for a 100
        // px wide view it runs from x offset -300 to 0.
        Animation mHiddenAction = new TranslateAnimation(-(view.getWidth() * 2 + view.getWidth()), 0, 0, 0);
        mHiddenAction.setDuration(duration);
        // With fill-after off, the view is drawn back at its own layout position once the
        // animation ends, which is also the end point here.
        mHiddenAction.setFillAfter(false);
        view.startAnimation(mHiddenAction);
        // The view is made visible after the animation is started, so when it first appears it is
        // already drawn at the offset start.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 点击一个View的图标，根据当前View的visibility状态定义按钮的动画效果
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconExpandInWithCurrentViewStatus(final View view, long repeatStartTime, long duration) {
        // Clears any legacy view animation still attached so it cannot act on the view while the
        // property animation below runs.
        view.clearAnimation();
        // Only a hidden view is reset to zero scale and alpha before being shown, so it grows from
        // nothing; an already visible view animates from its current scale and alpha.
        if (view.getVisibility() != View.VISIBLE) {
            view.setScaleX(0);
            view.setScaleY(0);
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
        }
        // OvershootInterpolator makes the view grow slightly past full size before it settles at
        // 1.
        view.animate().scaleX(1).scaleY(1)
                .alpha(1)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new OvershootInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The end action pins the final state and re-enables the view, undoing
                        // what ClickIconShrinkOutWithCurrentViewStatus does; it runs only when the
                        // animation ends normally, not when a later animation on the same view
                        // cancels it.
                        view.setVisibility(View.VISIBLE);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setAlpha(1);
                        view.setEnabled(true);
                    }
                }).start();
    }

    /**
     * 点击一个View的图标使之渐变显示
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconFadeInView(final View view, float scale, float alpha, long repeatStartTime, long
            duration) {
        view.clearAnimation();
        // The view always starts from zero scale at full alpha, whatever its current state, so the
        // scale argument is the size it grows to.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(scale).scaleY(scale)
                .alpha(alpha)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Whatever scale and alpha were requested, the view snaps to scale 1 and
                        // alpha 1 at the end; with scale 0.5 it grows to half size and then jumps
                        // to full size.
                        view.setVisibility(View.VISIBLE);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setAlpha(1);
                    }
                }).start();
    }


    /**
     * 点击一个View的图标使之渐变隐藏
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconFadeOutView(final View view, float scale, float alpha, long repeatStartTime, long
            duration) {
        view.clearAnimation();
        // Starts from full size and opacity and forces the view visible, so the shrink is seen
        // even if the view was hidden.
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(scale).scaleY(scale)
                .alpha(alpha)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Once the shrink ends, the view is removed from layout with GONE and its
                        // scale and alpha are put back to 1, so a later setVisibility(VISIBLE)
                        // shows it at normal size.
                        view.setVisibility(View.GONE);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        view.setAlpha(1);

                    }
                }).start();
    }


    /**
     * 点击一个View的图标在放大缩小的基础上增加旋转角度
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconRotateScaleUpDownAlpha(final View view, float roation, float scale, float alpha,
                                                       long repeatStartTime, final long duration) {
        // Kept in a variable so the end action can queue the return phase on the same per-view
        // animator.
        final ViewPropertyAnimator animator = view.animate();
        // rotationBy adds to the current rotation and the return phase does not undo it, so each
        // call leaves the view turned further; two calls with 45 leave it at 90 degrees.
        animator.rotationBy(roation).scaleX(scale).scaleY(scale)
                .alpha(alpha)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The delay is reset to 0 because the animator keeps the previous start
                        // delay; without the reset the return would wait repeatStartTime again.
                        animator.scaleX(1).scaleY(1)
                                .alpha(1)
                                .setStartDelay(0)//动画开始前延迟多久
                                .setDuration(duration)
                                .setInterpolator(new AccelerateInterpolator()).start();
                    }
                }).start();
    }


    /**
     * 点击一个View的图标在缩小的基础上弹开
     *
     * @param view
     */
    public static void ClickIconScaleDownUpAlpha(final View view) {
        final ViewPropertyAnimator animator = view.animate();
        // Presses the view to 88% over 100 ms after a 20 ms delay, then the end action brings it
        // back to full size over another 100 ms.
        animator.scaleX(0.88f).scaleY(0.88f)
                .alpha(1)
                .setStartDelay(20)//动画开始前延迟多久
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animator.scaleX(1).scaleY(1)
                                .alpha(1)
                                .setStartDelay(0)//动画开始前延迟多久
                                .setDuration(100)
                                .setInterpolator(new AccelerateInterpolator()).start();
                    }
                }).start();
    }

    /**
     * 点击一个View的图标在放大的基础上弹开
     *
     * @param view
     */
    public static void ClickIconScaleUpDownAlpha(final View view) {
        final ViewPropertyAnimator animator = view.animate();
        // The same two-phase bounce as the method above, but it grows to 170% before returning to
        // 1.
        animator.scaleX(1.7f).scaleY(1.7f)
                .alpha(1)
                .setStartDelay(20)//动画开始前延迟多久
                .setDuration(100)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animator.scaleX(1).scaleY(1)
                                .alpha(1)
                                .setStartDelay(0)//动画开始前延迟多久
                                .setDuration(100)
                                .setInterpolator(new AccelerateInterpolator()).start();
                    }
                }).start();
    }

    /**
     * 点击一个View的图标缩放后再恢复原始大小
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconScaleUpDownAlpha(final View view, float scale, float alpha,
                                                 long repeatStartTime, final long duration) {
        // A null view is ignored here.
        if (view == null) return;
        final ViewPropertyAnimator animator = view.animate();
        // Scales to the given size and alpha, then the end action returns to scale 1 and alpha 1
        // over the same duration, so the whole effect takes about twice the duration plus the
        // start delay.
        animator.scaleX(scale).scaleY(scale)
                .alpha(alpha)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animator.scaleX(1).scaleY(1)
                                .alpha(1)
                                .setStartDelay(0)//动画开始前延迟多久
                                .setDuration(duration)
                                .setInterpolator(new AccelerateInterpolator()).start();
                    }
                }).start();
    }


    /**
     * 点击一个View的图标使之缩小隐藏
     *
     * @param view
     * @param repeatStartTime
     * @param duration
     */
    public static void ClickIconShrinkOutWithCurrentViewStatus(final View view, long repeatStartTime, long duration) {
        view.clearAnimation();
        // AnticipateInterpolator first pulls the view slightly larger before it shrinks to zero.
        view.animate().scaleX(0).scaleY(0)
                .alpha(0)
                .setStartDelay(repeatStartTime)//动画开始前延迟多久
                .setDuration(duration)
                .setInterpolator(new AnticipateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is left INVISIBLE, keeping its layout space, and disabled so it
                        // ignores clicks until ClickIconExpandInWithCurrentViewStatus re-enables
                        // it.
                        view.setVisibility(View.INVISIBLE);
                        view.setScaleX(0);
                        view.setScaleY(0);
                        view.setAlpha(0);
                        view.setEnabled(false);
                    }
                }).start();
    }


    /**
     * 绕轴心点旋转晃动图标
     *
     * @param view
     */
    public static void ShakeIconWithPivot(final View view) {
        // 轴心坐标以像素为单位，相对于View左上角
        view.setPivotX(view.getWidth() * 0.5f);
        // The pivot sits at the horizontal center, 10% down from the top, so the view swings about
        // a point near its top edge; for a 200 x 100 view the pivot is (100, 10).
        view.setPivotY(view.getHeight() * 0.1f);
        // rotationBy accumulates and nothing rotates the view back, so three calls leave it tilted
        // by 30 degrees.
        view.animate().rotationBy(10)
                .setStartDelay(20)//动画开始前延迟多久
                .setDuration(2000)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    public static void RotateAnim(final View view, float rotation, long duration, TimeInterpolator interpolator) {
        // rotation sets an absolute angle rather than adding one, so repeating a call with 90
        // leaves the view at 90 degrees.
        view.animate().rotation(rotation)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
    }
    /**
     *  先缩小到指定位置，再在另一位置展开
     * @param view
     */
    public static void ShrinkFirstExpandInAnim(final View view, int shrink_x, int shrink_y, final int expand_x,
                                               final int expand_y, final long duration) {
        final ViewPropertyAnimator animator = view.animate();
        // x and y are positions within the parent (layout position plus translation); the first
        // phase jumps in 5 ms to the shrink point at zero size and half alpha.
        animator.x(shrink_x).y(shrink_y).scaleX(0).scaleY(0).alpha(0.5f).rotation(0)
                .setDuration(5).setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is made visible only after it has shrunk away, then it grows at
                        // the expand point over the requested duration.
                        view.setVisibility(View.VISIBLE);
                        animator.x(expand_x).y(expand_y).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).rotation(0)
                                .setDuration(duration).setInterpolator(new LinearInterpolator())
                                .start();
                    }
                }).start();
    }
    /**
     *  移动到指定位置并旋转、缩放、改变透明度
     * @param view
     */
    public static void ShrinkOutAnim(final View view, int shrink_x, int shrink_y, float rot, float scale, float alpha,
                                     final long duration) {
        final ViewPropertyAnimator animator = view.animate();
        // The listener passed here stays on the view's shared animator until another listener
        // replaces it, unlike withEndAction, which runs once.
        animator.x(shrink_x).y(shrink_y).scaleX(scale).scaleY(scale).alpha(alpha).rotation(rot)
                .setInterpolator(new LinearInterpolator())
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    /**
     *  缩小到指定位置后隐藏
     * @param view
     */
    public static void ShrinkOutAnim(final View view, int shrink_x, int shrink_y, final long duration) {
        // Shrinks to zero at the given point over the duration, then hides the view while keeping
        // its layout space.
        view.animate().x(shrink_x).y(shrink_y).scaleX(0).scaleY(0).alpha(0.5f).rotation(0)
                .setDuration(duration).setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }).start();

    }

    /**
     *  先缩小，设置可见性后再在另一位置展开
     * @param view
     * @param appear
     */
    public static void ShrinkOutAnimExpandInWithVisibility(final View view, int shrink_x, int shrink_y, final int expand_x
            , final int expand_y, final long duration, final int appear) {
        final ViewPropertyAnimator animator = view.animate();
        // The timing here is the reverse of ShrinkFirstExpandInAnim: the shrink takes the full
        // duration and the jump back to full size at the expand point takes 5 ms.
        animator.x(shrink_x).y(shrink_y).scaleX(0).scaleY(0).alpha(0.5f).rotation(0)
                .setDuration(duration).setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // appear is passed straight to setVisibility, so it must be View.VISIBLE,
                        // View.INVISIBLE or View.GONE; it is applied before the view jumps back to
                        // full size.
                        view.setVisibility(appear);
                        animator.x(expand_x).y(expand_y).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).rotation(0)
                                .setDuration(5).setInterpolator(new LinearInterpolator())
                                .start();
                    }
                }).start();
    }

    /**
     * 调用View自带的动画设置侧滑动画
     *
     * @param view
     * @param in_out
     * @param directions
     * @param duration
     */
    public static void SlideInOut(final View view, boolean in_out, int directions, long duration) {
        if (view == null)
            return;
        // A visible view is not slid in again and a GONE view is not slid out again; an INVISIBLE
        // view passes the check in both directions.
        final int mVisibility = view.getVisibility();
        if ((mVisibility == View.VISIBLE && in_out == true)
                || (mVisibility == View.GONE && in_out == false)) {
            return;
        }
        // The distances come from DisplaySetManager.mScreenSize, not from the view or its parent.
        Point point = DisplaySetManager.mScreenSize;
        int screenWidth = point.x;
        int screenHeight = point.y;

        switch (directions) {

            // Offsets are the screen size plus 80 px, so the view starts or ends wholly
            // off-screen; sliding in from the right on a 1080 px wide screen starts at x offset
            // 1160.
            case 1:// 0:左 1:右 2:上 3:下
                animate = in_out
                        ? new TranslateAnimation(screenWidth + 80, 0.0f, 0.0f, 0.0f)
                        : new TranslateAnimation(0.0f, screenWidth + 80, 0.0f, 0.0f);

                break;
            // Sliding in from the top starts 80 px beyond the screen height, while sliding out
            // ends only 10 px beyond it.
            case 2:
                animate = in_out
                        ? new TranslateAnimation(0.0f, 0.0f, -(DisplaySetManager.mScreenSize.y + 80), 0.0f)
                        : new TranslateAnimation(0.0f, 0.0f, 0.0f, -(DisplaySetManager.mScreenSize.y + 10));

                break;
            case 3:
                animate = in_out
                        ? new TranslateAnimation(0.0f, 0.0f, DisplaySetManager.mScreenSize.y + 80, 0.0f)
                        : new TranslateAnimation(0.0f, 0.0f, 0.0f, screenHeight + 80);

                break;
            case 0:
            // Any direction other than 1, 2 or 3 slides from the left.
            default:
                animate = in_out ? new TranslateAnimation(-(DisplaySetManager.mScreenSize.x + 80),
                        0.0f, 0.0f, 0.0f) : new TranslateAnimation(
                        0.0f, -(DisplaySetManager.mScreenSize.x + 80), 0.0f, 0.0f);
                break;
        }

        animate.setDuration(duration);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        // Visibility switches as soon as the animation starts, while the legacy animation only
        // moves the drawing, so layout already holds the final state during the slide.
        view.setVisibility(in_out ? View.VISIBLE : View.GONE);
    }

    /**
     * Expand In anim
     *
     * @param animView
     * @param defStartX
     * @param defStartY
     * @param duration
     */
    public static void ExpandInAnim(final View animView, int defStartX, int defStartY, long duration) {
        // Shows the view and animates it to the given parent-relative position at full size, full
        // opacity and zero rotation, reversing what the shrink helpers leave behind.
        animView.setVisibility(View.VISIBLE);
        animView.animate().x(defStartX).y(defStartY).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).rotation(0)
                .setDuration(duration).setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
    }

    /**
     * 获取两个View的中心点位置距离并移动
     *
     * @param sourceV
     * @param targetV
     * @param duration
     */
    public static void MoveViewToView(final View sourceV, final View targetV, long duration, boolean fill_after) {
        Rect sourceRect = new Rect(0, 0, 0, 0);
        Rect targetRect = new Rect(0, 0, 0, 0);
        // getGlobalVisibleRect fills only the visible part in window coordinates, so for a partly
        // clipped view the center used is that of its visible part.
        sourceV.getGlobalVisibleRect(sourceRect);
        targetV.getGlobalVisibleRect(targetRect);

        // Integer division truncates the center; bounds 0 to 101 give 50.
        int fromX = (sourceRect.left + sourceRect.right) / 2;
        int fromY = (sourceRect.top + sourceRect.bottom) / 2;

        int toX = (targetRect.left + targetRect.right) / 2;
        int toY = (targetRect.top + targetRect.bottom) / 2;

        // The view moves by the difference of the two centers: a source at 0,0-100,100 has center
        // (50,50), a target at 300,200-400,300 has center (350,250), so the translation is
        // (300,200).
        Animation anim = new TranslateAnimation(0, toX - fromX, 0, toY - fromY);
        anim.setDuration(duration);
        // The translation only moves the drawing; with fill_after true the view stays drawn at the
        // target and remains visible, otherwise it is set GONE at once.
        anim.setFillAfter(fill_after);
        sourceV.startAnimation(anim);
        sourceV.setVisibility(fill_after ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取两个View的中心点位置并缩放移动
     *
     * @param sourceV
     * @param targetV
     * @param endScale
     * @param start_offset
     * @param duration
     */
    public static void MoveScaleAlphaViewToView(final View sourceV, final View targetV, float endScale, long
            start_offset, long duration, boolean fill_after) {
        Rect sourceRect = new Rect(0, 0, 0, 0);
        Rect targetRect = new Rect(0, 0, 0, 0);
        sourceV.getGlobalVisibleRect(sourceRect);
        targetV.getGlobalVisibleRect(targetRect);

        int fromX = (sourceRect.left + sourceRect.right) / 2;
        int fromY = (sourceRect.top + sourceRect.bottom) / 2;

        int toX = (targetRect.left + targetRect.right) / 2;
        int toY = (targetRect.top + targetRect.bottom) / 2;

        // Passing true makes the children share the set's interpolator; the offset, duration and
        // fill-after set on the set apply to all three children.
        AnimationSet aniset = new AnimationSet(true);
        aniset.setStartOffset(start_offset);
        aniset.setDuration(duration);
        aniset.setFillAfter(fill_after);
        // Scales around the view's own center, so with endScale 0.5 the view halves about its
        // middle while the translation carries that middle to the target center.
        aniset.addAnimation(new ScaleAnimation(1.0f, endScale, 1.0f, endScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        aniset.addAnimation(new TranslateAnimation(0, toX - fromX, 0, toY - fromY));
        // Fades only to 80% opacity.
        aniset.addAnimation(new AlphaAnimation(1.0f, 0.8f));
        sourceV.startAnimation(aniset);
        sourceV.setVisibility(fill_after ? View.VISIBLE : View.GONE);
    }

    /**
     * 移动到目标View的位置并旋转、缩放、改变透明度
     *
     * @param sourceV
     * @param targetV
     * @param duration
     */
    public static void MoveRotScaleAlphaViewToView(final View sourceV, final View targetV, float rot, float scale, float alpha, long
            duration, TimeInterpolator interpolator, boolean show_hide) {
        // Only the target's bounds are read; its window-global left and top are applied as the
        // source's x and y, which are positions within the source's parent.
        Rect targetRect = new Rect(0, 0, 0, 0);
        targetV.getGlobalVisibleRect(targetRect);

        // A fixed 300 ms delay precedes the move, whatever the caller passes.
        sourceV.animate().x(targetRect.left).y(targetRect.top).scaleX(scale).scaleY(scale).alpha(alpha)
                .rotation(rot)
                .setInterpolator(interpolator)
                .setStartDelay(300)//动画开始前延迟多久
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
            // The listener removes itself from the view's animator when this animation ends, so
            // later animations do not set visibility again.
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                sourceV.animate().setListener(null);
                // show_hide picks the final visibility: VISIBLE when true, INVISIBLE (keeping
                // layout space) when false.
                if (show_hide)
                    sourceV.setVisibility(View.VISIBLE);
                else
                    sourceV.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * 移动到目标View的位置，inOut为false时结束后隐藏
     *
     * @param animView
     * @param targetView
     * @param duration
     */
    public static void MoveViewInOutScreen(final View animView, final View targetView, float rot, float scale,
                                           float alpha, long duration, TimeInterpolator interpolator, final boolean inOut) {
        // The view is made visible first so the move is seen; it is hidden again at the end only
        // when inOut is false.
        animView.setVisibility(View.VISIBLE);
        Rect rectTar = new Rect(0, 0, 0, 0);
        targetView.getGlobalVisibleRect(rectTar);
        // The start delay is set to 0 explicitly because the shared animator may still carry a
        // delay from an earlier call, such as the 300 ms of MoveRotScaleAlphaViewToView.
        animView.animate().x(rectTar.left).y(rectTar.top).rotation(rot).scaleX(scale).scaleY(scale).alpha(alpha)
                .setInterpolator(interpolator)
                .setStartDelay(0)//动画开始前延迟多久
                .setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!inOut)
                    animView.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * 单靠MoveTo移动的动画 移出屏幕
     *
     * @param animView
     * @param duration
     */
    public static void MoveViewLeftOutScreen(final View animView, long duration, TimeInterpolator interpolator) {
        Rect rectOri = new Rect(0, 0, 0, 0);
        animView.getGlobalVisibleRect(rectOri);
        // The distance is the view's global right edge plus 38, so the right edge ends 38 px left
        // of the window's left edge; a view whose right edge is at 400 moves 438 px left.
        int offset = rectOri.right;
        animView.animate().xBy(-(offset + 38))
                .setInterpolator(interpolator)
                .setStartDelay(10)
                .setDuration(duration).start();
    }

    /**
     * 单靠MoveTo移动的动画 移出屏幕
     *
     * @param animView
     * @param duration
     */
    public static void MoveViewBottomOutScreen(final View animView, long duration, TimeInterpolator interpolator) {
        Rect rectOri = new Rect(0, 0, 0, 0);
        animView.getGlobalVisibleRect(rectOri);
        int offset = rectOri.top;

        // Moves by the display height minus the view's global top plus 38, putting the top 38 px
        // below the screen bottom; with height 1920 and top 500 it moves 1458 px down.
        animView.animate().yBy(Resources.getSystem().getDisplayMetrics().heightPixels - offset + 38)
                .setInterpolator(interpolator)
                .setStartDelay(10)
                .setDuration(duration).start();
    }

    /**
     * 平移动画
     *
     * @param animView
     * @param duration
     */
    public static void MoveViewTranslationX(final View animView, long duration, float dest, TimeInterpolator
            interpolator) {

        // translationX is an absolute offset from the layout position, so dest 0 returns the view
        // to where layout placed it; the delay is reset because the animator is shared.
        animView.animate().translationX(dest)
                .setInterpolator(interpolator)
                .setStartDelay(0)
                .setDuration(duration).start();
    }

    /**
     * 平移动画
     *
     * @param animView
     * @param duration
     */
    public static void MoveViewTranslationY(final View animView, long duration, float dest, TimeInterpolator
            interpolator) {

        // The vertical counterpart of MoveViewTranslationX, with the same rules.
        animView.animate().translationY(dest)
                .setInterpolator(interpolator)
                .setStartDelay(0)
                .setDuration(duration).start();
    }

    /**
     * 平移动画
     *
     * @param animView
     * @param duration
     */
    public static void MoveViewDeltaDistance(final View animView, final boolean show_hide, int mDirection, long
            duration, int delta_val) {

        // The same guard as SlideInOut: the call is skipped when the view is already in the
        // requested state, and an INVISIBLE view is always animated.
        final int mVisibility = animView.getVisibility();
        if ((mVisibility == View.VISIBLE && show_hide == true)
                || (mVisibility == View.GONE && show_hide == false)) {
            return;
        }
        Point point = DisplaySetManager.mScreenSize;
        int screenWidth = point.x;
        int screenHeight = point.y;

        switch (mDirection) {

            // The offset is delta_val pixels instead of the screen size; direction 1 with
            // delta_val 200 slides in from 200 px right to 0, or out from 0 to 200 px right.
            case 1:// 0:左 1:右 2:上 3:下
                animate = show_hide
                        ? new TranslateAnimation(delta_val, 0.0f, 0.0f, 0.0f)
                        : new TranslateAnimation(0.0f, delta_val, 0.0f, 0.0f);

                break;
            case 2:
                animate = show_hide
                        ? new TranslateAnimation(0.0f, 0.0f, -delta_val, 0.0f)
                        : new TranslateAnimation(0.0f, 0.0f, 0.0f, -delta_val);

                break;
            case 3:
                animate = show_hide
                        ? new TranslateAnimation(0.0f, 0.0f, delta_val, 0.0f)
                        : new TranslateAnimation(0.0f, 0.0f, 0.0f, delta_val);

                break;
            case 0:
            default:
                animate = show_hide ? new TranslateAnimation(-delta_val,
                        0.0f, 0.0f, 0.0f) : new TranslateAnimation(
                        0.0f, -delta_val, 0.0f, 0.0f);
                break;
        }

        animate.setDuration(duration);
        animate.setFillAfter(false);
        // Unlike SlideInOut, the listener changes visibility: the view is shown when the animation
        // starts so a slide-in is seen, and set to its final state only at the end so a slide-out
        // is drawn to completion before GONE.
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                animView.setVisibility(show_hide ? View.VISIBLE : View.GONE);
            }
        });

        animView.startAnimation(animate);
    }
}
