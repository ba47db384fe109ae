/* Stand-in for AndroidX RecyclerView's LinearSnapHelper (androidx.recyclerview.widget), written for this app:
 * snaps the item whose centre is nearest the list's centre to that centre. */
package androidx.recyclerview.widget;

import android.view.View;

public class LinearSnapHelper extends SnapHelper {

    public LinearSnapHelper() {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        RecyclerView rv = layoutManager.mRecyclerView;
        if (rv == null) return out;
        if (layoutManager.canScrollHorizontally()) {
            out[0] = centerOf(targetView, true) - listCenter(rv, true);
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = centerOf(targetView, false) - listCenter(rv, false);
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        RecyclerView rv = layoutManager.mRecyclerView;
        if (rv == null) return null;
        boolean horizontal = layoutManager.canScrollHorizontally();
        if (!horizontal && !layoutManager.canScrollVertically()) return null;
        int center = listCenter(rv, horizontal);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            int d = Math.abs(centerOf(child, horizontal) - center);
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * Velocities are ignored here: this stub returns the adapter position of the view whose centre
     * is nearest the list's centre, unlike LinearSnapHelper, which projects a fling from its
     * velocity to a position further along the list.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View snap = findSnapView(layoutManager);
        return snap == null || layoutManager.mRecyclerView == null
                ? RecyclerView.NO_POSITION : layoutManager.mRecyclerView.getChildAdapterPosition(snap);
    }

    private static int centerOf(View v, boolean horizontal) {
        return horizontal ? (v.getLeft() + v.getRight()) / 2 : (v.getTop() + v.getBottom()) / 2;
    }

    private static int listCenter(RecyclerView rv, boolean horizontal) {
        return horizontal
                ? rv.getPaddingLeft() + (rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight()) / 2
                : rv.getPaddingTop() + (rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()) / 2;
    }
}
