/* Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget), written for this app: creates and binds
 * a ViewHolder through the adapter for every adapter position, adds the item views as children and lets the
 * LayoutManager lay them out (linear or grid) with a scroll offset; adapter notifications update the rows;
 * scrolling keeps positions and calls the scroll listeners; item decorations add offsets and draw. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    private final RecycledViewPool mRecycledViewPool = new RecycledViewPool();
    /** Attached holders, index == adapter position. */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    private OnFlingListener mOnFlingListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mHasFixedSize;
    private boolean mUpdating;
    private boolean mPendingFullUpdate;
    private boolean mFullUpdatePosted;
    private Runnable mPendingSmoothScroll;

    private final int mTouchSlop;
    private float mLastTouchX, mLastTouchY, mDownX, mDownY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(true);
    }

    // ------------------------------------------------------------------ adapter / layout manager

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            recycleAllHolders();
            mRecycledViewPool.clear();   // rows are made again, for the same adapter too
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        if (mLayout != null) mLayout.onAdapterChanged();
        fullUpdate();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout == layout) return;
        if (mLayout != null) mLayout.mRecyclerView = null;
        recycleAllHolders();
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        fullUpdate();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The flag is only stored and nothing in this stub reads it, whereas RecyclerView uses it to
     * apply adapter item updates without requesting a new layout of the whole list.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }

    /** Adapter position of the given item view, or NO_POSITION. */
    public int getChildAdapterPosition(View child) {
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i).itemView == child) return i;
        }
        return NO_POSITION;
    }

    // ------------------------------------------------------------------ holders

    private void recycleAllHolders() {
        for (ViewHolder holder : mHolders) {
            recycleHolder(holder);
        }
        mHolders.clear();
        requestLayout();
    }

    private void recycleHolder(ViewHolder holder) {
        if (holder.itemView.getParent() == this) removeView(holder.itemView);
        holder.mPosition = NO_POSITION;
        mRecycledViewPool.putRecycledView(holder);
    }

    @SuppressWarnings("unchecked")
    private ViewHolder obtainHolder(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mRecycledViewPool.getRecycledView(type);
        if (holder == null) {
            holder = mAdapter.createViewHolder(this, type);
        }
        holder.mItemViewType = type;
        holder.mPosition = position;
        mAdapter.bindViewHolder(holder, position, Collections.emptyList());
        return holder;
    }

    private void attachHolder(ViewHolder holder, int index) {
        addView(holder.itemView, Math.min(index, getChildCount()), layoutParamsOf(holder));
    }

    /** The row's layout params as this list's own, which a bind may have replaced. */
    private LayoutParams layoutParamsOf(ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) {
            rvLp = (LayoutParams) generateDefaultLayoutParams();
        } else if (!(lp instanceof LayoutParams)) {
            rvLp = (LayoutParams) generateLayoutParams(lp);
        } else {
            rvLp = (LayoutParams) lp;
        }
        rvLp.mViewHolder = holder;
        return rvLp;
    }

    private boolean canSync() {
        return mAdapter != null && mLayout != null;
    }

    /** Rebuilds every row through the adapter (notifyDataSetChanged, new adapter or layout manager). */
    void fullUpdate() {
        if (mUpdating) {
            mPendingFullUpdate = true;
            return;
        }
        mUpdating = true;
        try {
            int rounds = 0;
            do {
                mPendingFullUpdate = false;
                for (ViewHolder holder : mHolders) recycleHolder(holder);
                mHolders.clear();
                if (canSync()) {
                    // Every adapter position gets a bound holder and an attached child here, so a
                    // list of n items binds all n rows on each rebuild; RecyclerView creates and
                    // binds only the rows in or near the visible area and binds the others as they
                    // scroll in.
                    int count = mAdapter.getItemCount();
                    for (int i = 0; i < count; i++) {
                        ViewHolder holder = obtainHolder(i);
                        mHolders.add(holder);
                        attachHolder(holder, i);
                    }
                }
            } while (mPendingFullUpdate && ++rounds < 8);
        } finally {
            mUpdating = false;
        }
        requestLayout();
        invalidate();
    }

    private void itemRangeChanged(int start, int count, Object payload) {
        if (!canSync() || mUpdating) {
            fullUpdate();
            return;
        }
        mUpdating = true;
        try {
            for (int pos = start; pos < start + count && pos < mHolders.size() && pos < mAdapter.getItemCount(); pos++) {
                ViewHolder holder = mHolders.get(pos);
                int type = mAdapter.getItemViewType(pos);
                if (type != holder.mItemViewType) {
                    recycleHolder(holder);
                    ViewHolder fresh = obtainHolder(pos);
                    mHolders.set(pos, fresh);
                    attachHolder(fresh, pos);
                } else {
                    List<Object> payloads = payload == null
                            ? Collections.emptyList() : Collections.singletonList(payload);
                    holder.mPosition = pos;
                    mAdapter.bindViewHolder(holder, pos, payloads);
                    holder.itemView.setLayoutParams(layoutParamsOf(holder));
                }
            }
        } finally {
            mUpdating = false;
        }
        if (mPendingFullUpdate) fullUpdate();
        requestLayout();
        invalidate();
    }

    /**
     * Rows inserted, removed or moved through the item-range notifications appear, vanish or jump
     * at once, because this stub has no item animator; RecyclerView animates such changes by
     * default.
     */
    private void itemRangeInserted(int start, int count) {
        // an adapter whose count does not include the notified rows yet is bound when it reports them
        if (!canSync() || mUpdating || start > mHolders.size() || start + count > mAdapter.getItemCount()) {
            fullUpdate();
            return;
        }
        mUpdating = true;
        try {
            for (int i = 0; i < count; i++) {
                int pos = start + i;
                ViewHolder holder = obtainHolder(pos);
                mHolders.add(pos, holder);
                attachHolder(holder, pos);
            }
            renumber();
        } finally {
            mUpdating = false;
        }
        if (mPendingFullUpdate) fullUpdate();
        if (mLayout != null) mLayout.onItemsInserted(start, count);
        requestLayout();
    }

    private void itemRangeRemoved(int start, int count) {
        if (!canSync() || mUpdating) {
            fullUpdate();
            return;
        }
        for (int i = 0; i < count && start < mHolders.size(); i++) {
            recycleHolder(mHolders.remove(start));
        }
        renumber();
        requestLayout();
    }

    private void itemMoved(int from, int to) {
        if (!canSync() || mUpdating || from >= mHolders.size() || to >= mHolders.size()) {
            fullUpdate();
            return;
        }
        ViewHolder holder = mHolders.remove(from);
        mHolders.add(to, holder);
        renumber();
        requestLayout();
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) mHolders.get(i).mPosition = i;
    }

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        // As RecyclerView does, notifyDataSetChanged rebinds the rows in the next layout pass, not within the call
        // (an adapter may set state right after it that its binds read).
        @Override public void onChanged() {
            if (mFullUpdatePosted) return;
            mFullUpdatePosted = true;
            post(() -> {
                mFullUpdatePosted = false;
                fullUpdate();
            });
        }
        @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            itemRangeChanged(positionStart, itemCount, payload);
        }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            itemRangeInserted(positionStart, itemCount);
        }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            itemRangeRemoved(positionStart, itemCount);
        }
        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            itemMoved(fromPosition, toPosition);
        }
    }

    // ------------------------------------------------------------------ measure / layout / draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        mLayout.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) mLayout.layoutChildren();
    }

    void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    int getMinimumWidthForLayout() {
        return getSuggestedMinimumWidth();
    }

    int getMinimumHeightForLayout() {
        return getSuggestedMinimumHeight();
    }

    Rect getItemDecorInsets(View child) {
        Rect insets = new Rect();
        Rect tmp = new Rect();
        State state = new State(this);
        for (ItemDecoration decoration : mItemDecorations) {
            tmp.setEmpty();
            decoration.getItemOffsets(tmp, child, this, state);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        State state = new State(this);
        for (int i = 0; i < mItemDecorations.size(); i++) mItemDecorations.get(i).onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        State state = new State(this);
        for (int i = 0; i < mItemDecorations.size(); i++) mItemDecorations.get(i).onDrawOver(c, this, state);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) return mLayout.generateDefaultLayoutParams();
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    // ------------------------------------------------------------------ decorations

    public void addItemDecoration(ItemDecoration decor) {
        if (mItemDecorations.isEmpty()) setWillNotDraw(false);
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void removeItemDecorationAt(int index) {
        if (index < 0 || index >= mItemDecorations.size()) {
            throw new IndexOutOfBoundsException(index + " is an invalid index for size " + mItemDecorations.size());
        }
        mItemDecorations.remove(index);
        if (mItemDecorations.isEmpty()) setWillNotDraw(getOverScrollMode() == View.OVER_SCROLL_NEVER);
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ scrolling

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        mOnFlingListener = onFlingListener;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            if (i < mScrollListeners.size()) mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            if (i < mScrollListeners.size()) mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    /** Scrolls the content; the layout manager clamps to the content and reports the distance moved. */
    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) return;
        int[] consumed = mLayout.scrollContentBy(x, y);
        if (consumed[0] != 0 || consumed[1] != 0) dispatchOnScrolled(consumed[0], consumed[1]);
    }

    /** RecyclerView does not scroll to absolute pixel positions; use scrollToPosition. */
    @Override
    public void scrollTo(int x, int y) {
    }

    public void scrollToPosition(int position) {
        stopScroll();
        if (mLayout != null) mLayout.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout == null) return;
        mLayout.smoothScrollToPosition(this, new State(this), position);
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null) return;
        if (!mLayout.canScrollHorizontally()) dx = 0;
        if (!mLayout.canScrollVertically()) dy = 0;
        if (dx == 0 && dy == 0) return;
        // The whole distance goes in a single scrollBy, so scroll listeners see one onScrolled
        // call, unlike RecyclerView, which animates a smooth scroll over several frames and
        // reports each step.
        final int fdx = dx, fdy = dy;
        startSmoothScroll(new Runnable() {
            @Override public void run() {
                scrollBy(fdx, fdy);
            }
        });
    }

    /** Settles in one step on the next main-loop turn: SETTLING, the scroll, then IDLE. */
    void startSmoothScroll(final Runnable scroll) {
        stopScroll();
        setScrollState(SCROLL_STATE_SETTLING);
        mPendingSmoothScroll = new Runnable() {
            @Override public void run() {
                if (mPendingSmoothScroll != this) return;
                mPendingSmoothScroll = null;
                scroll.run();
                setScrollState(SCROLL_STATE_IDLE);
            }
        };
        post(mPendingSmoothScroll);
    }

    void stopScroll() {
        if (mPendingSmoothScroll != null) {
            removeCallbacks(mPendingSmoothScroll);
            mPendingSmoothScroll = null;
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                stopScroll();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isDragStart(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isDragStart(MotionEvent e) {
        float dx = Math.abs(e.getX() - mDownX), dy = Math.abs(e.getY() - mDownY);
        return (mLayout.canScrollVertically() && dy > mTouchSlop && dy > dx)
                || (mLayout.canScrollHorizontally() && dx > mTouchSlop && dx > dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastTouchX = e.getX();
                mDownY = mLastTouchY = e.getY();
                stopScroll();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (mScrollState != SCROLL_STATE_DRAGGING && isDragStart(e)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dx = mLayout.canScrollHorizontally() ? (int) (mLastTouchX - e.getX()) : 0;
                    int dy = mLayout.canScrollVertically() ? (int) (mLastTouchY - e.getY()) : 0;
                    scrollBy(dx, dy);
                }
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                return true;
            }
            // No fling starts on release: no velocity is tracked and the fling listener set here
            // is never called, whereas RecyclerView measures the release velocity and, above its
            // minimum fling velocity, offers the fling to its OnFlingListener before flinging
            // itself.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    // ================================================================== nested types

    /** Supplies the rows: creates holders for a view type and binds them to positions. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public Adapter() {
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when"
                        + " created. Ensure that you are not passing 'true' to the attachToRoot"
                        + " parameter of LayoutInflater.inflate(..., boolean attachToRoot)");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @SuppressWarnings("unchecked")
        final void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            holder.mPosition = position;
            onBindViewHolder((VH) holder, position, payloads);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) mObservers.get(i).onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    /** Receives an adapter's change notifications. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    /** One row: its view plus the position and view type it is bound to. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode())
                    + " position=" + mPosition + " type=" + mItemViewType + "}";
        }
    }

    /** Keeps holders taken off the list, by view type, for reuse. */
    public static class RecycledViewPool {
        private static final int DEFAULT_MAX_SCRAP = 5;
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();

        public void clear() {
            mScrap.clear();
        }

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            if (list == null || list.isEmpty()) return null;
            return list.remove(list.size() - 1);
        }

        public void putRecycledView(ViewHolder scrap) {
            ArrayList<ViewHolder> list = mScrap.get(scrap.mItemViewType);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(scrap.mItemViewType, list);
            }
            if (list.size() < DEFAULT_MAX_SCRAP && !list.contains(scrap)) list.add(scrap);
        }
    }

    /** Current state handed to decorations and layout calls. */
    public static class State {
        private final int mItemCount;

        State(RecyclerView rv) {
            // This counts bound holders, not adapter items, so after notifyDataSetChanged and
            // before the posted rebuild runs it still gives the old count; RecyclerView's State
            // reports the adapter's item count for the layout pass.
            mItemCount = rv.mAdapter == null ? 0 : rv.mHolders.size();
        }

        public int getItemCount() {
            return mItemCount;
        }
    }

    /** Positions the rows; LinearLayoutManager and GridLayoutManager do the work. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void scrollToPosition(int position) {
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
        }

        /** The item view bound to the adapter position, or null. */
        public View findViewByPosition(int position) {
            // Any bound position gives its view here, even one scrolled out of sight, since every
            // position is bound; in RecyclerView this looks only among the laid-out children, so
            // an off-screen position usually gives null.
            if (mRecyclerView == null || position < 0 || position >= mRecyclerView.mHolders.size()) return null;
            return mRecyclerView.mHolders.get(position).itemView;
        }

        public int getItemCount() {
            // This also counts bound holders; RecyclerView's LayoutManager returns the adapter's
            // getItemCount(), which can differ while a posted rebuild is still pending.
            return mRecyclerView == null ? 0 : mRecyclerView.mHolders.size();
        }

        void onAdapterChanged() {
        }

        void onItemsInserted(int positionStart, int itemCount) {
        }

        /** Measures the children and sets the RecyclerView's own size. */
        void measureChildren(int widthSpec, int heightSpec) {
            RecyclerView rv = mRecyclerView;
            rv.setMeasuredSize(getDefaultSize(rv.getMinimumWidthForLayout(), widthSpec),
                    getDefaultSize(rv.getMinimumHeightForLayout(), heightSpec));
        }

        void layoutChildren() {
        }

        /** Returns the {dx, dy} actually scrolled. */
        int[] scrollContentBy(int dx, int dy) {
            return new int[2];
        }
    }

    /** Layout parameters of an item view. */
    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Adds offsets around items and draws under or over them. */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Told when the scroll state changes and after each scroll. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Handles a fling with the given velocities; returns whether it was consumed. */
    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }
}
