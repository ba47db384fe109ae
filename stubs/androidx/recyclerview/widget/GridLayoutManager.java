/* Stand-in for AndroidX RecyclerView's GridLayoutManager (androidx.recyclerview.widget), written for this app:
 * a vertical LinearLayoutManager that places the rows spanCount to a line, each in an equal column. */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
    }

    @Override
    int getSpanCount() {
        return mSpanCount;
    }
}
