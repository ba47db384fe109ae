/* Stand-in for AndroidX Paging 2's PagedList (androidx.paging), written for this app: a list of loaded items
 * with the paging Config it loads by. A data source (e.g. FirebaseUI's paging adapter) subclasses it, reports
 * loads through the notify methods, and is asked for more through loadAround. */
package androidx.paging;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public abstract class PagedList<T> extends AbstractList<T> {

    private final Config mConfig;
    private final ArrayList<WeakReference<Callback>> mCallbacks = new ArrayList<>();
    private int mLastLoad;

    protected PagedList(Config config) {
        if (config == null) throw new IllegalArgumentException("Config may not be null");
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    /** Called when the item at index is about to be shown, so nearby pages can be loaded. */
    public void loadAround(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        mLastLoad = index;
        loadAroundInternal(index);
    }

    /** Index last passed to loadAround. */
    public int getLastLoad() {
        return mLastLoad;
    }

    /** Hook for subclasses: load more when index is within the prefetch distance of an end. */
    protected void loadAroundInternal(int index) {
    }

    public void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        // previousSnapshot is ignored, so no changes made since that snapshot are reported to the
        // new callback, unlike Paging, which replays them through it.
        removeWeakCallback(callback);
        mCallbacks.add(new WeakReference<>(callback));
    }

    public void removeWeakCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback c = mCallbacks.get(i).get();
            if (c == null || c == callback) mCallbacks.remove(i);
        }
    }

    protected void notifyInserted(int position, int count) {
        for (Callback c : liveCallbacks()) c.onInserted(position, count);
    }

    protected void notifyChanged(int position, int count) {
        for (Callback c : liveCallbacks()) c.onChanged(position, count);
    }

    protected void notifyRemoved(int position, int count) {
        for (Callback c : liveCallbacks()) c.onRemoved(position, count);
    }

    private List<Callback> liveCallbacks() {
        ArrayList<Callback> out = new ArrayList<>();
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback c = mCallbacks.get(i).get();
            if (c == null) mCallbacks.remove(i); else out.add(0, c);
        }
        return out;
    }

    /** Told about items loaded into, changed in or dropped from the list. */
    public abstract static class Callback {
        public abstract void onChanged(int position, int count);

        public abstract void onInserted(int position, int count);

        public abstract void onRemoved(int position, int count);
    }

    /** How a PagedList loads: page size, prefetch distance, first load size, placeholders and a size cap. */
    public static class Config {
        public static final int MAX_SIZE_UNBOUNDED = Integer.MAX_VALUE;

        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;
        public final int maxSize;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint, int maxSize) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
            this.maxSize = maxSize;
        }

        public static final class Builder {
            private static final int DEFAULT_INITIAL_PAGE_MULTIPLIER = 3;

            private int mPageSize = -1;
            private int mPrefetchDistance = -1;
            private int mInitialLoadSizeHint = -1;
            private boolean mEnablePlaceholders = true;
            private int mMaxSize = MAX_SIZE_UNBOUNDED;

            public Builder() {
            }

            public Builder setPageSize(int pageSize) {
                if (pageSize < 1) throw new IllegalArgumentException("Page size must be a positive number");
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Builder setMaxSize(int maxSize) {
                mMaxSize = maxSize;
                return this;
            }

            /** Fills defaults (prefetch = page size, first load = 3 pages) and checks the values fit together. */
            public Config build() {
                if (mPrefetchDistance < 0) mPrefetchDistance = mPageSize;
                if (mInitialLoadSizeHint < 0) mInitialLoadSizeHint = mPageSize * DEFAULT_INITIAL_PAGE_MULTIPLIER;
                if (!mEnablePlaceholders && mPrefetchDistance == 0) {
                    throw new IllegalArgumentException("Placeholders and prefetch are the only ways"
                            + " to trigger loading of more data in the PagedList, so either"
                            + " placeholders must be enabled, or prefetch distance must be > 0.");
                }
                if (mMaxSize != MAX_SIZE_UNBOUNDED && mMaxSize < mPageSize + mPrefetchDistance * 2) {
                    throw new IllegalArgumentException("Maximum size must be at least pageSize + 2*prefetchDist"
                            + ", pageSize=" + mPageSize + ", prefetchDist=" + mPrefetchDistance
                            + ", maxSize=" + mMaxSize);
                }
                return new Config(mPageSize, mPrefetchDistance, mEnablePlaceholders, mInitialLoadSizeHint, mMaxSize);
            }
        }
    }
}
