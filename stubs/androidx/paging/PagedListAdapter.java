/* Stand-in for AndroidX Paging 2's PagedListAdapter (androidx.paging), written for this app: a RecyclerView
 * adapter over the submitted PagedList; it forwards the list's loads as item notifications and asks the list
 * to load around each item it hands out. */
package androidx.paging;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private PagedList<T> mPagedList;

    private final PagedList.Callback mListCallback = new PagedList.Callback() {
        @Override public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count, null);
        }

        @Override public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        mDiffCallback = diffCallback;
    }

    /** Shows the given list (null clears); the previous list stops reporting here. */
    public void submitList(PagedList<T> pagedList) {
        if (pagedList == mPagedList) return;
        if (mPagedList != null) mPagedList.removeWeakCallback(mListCallback);
        mPagedList = pagedList;
        if (pagedList != null) pagedList.addWeakCallback(null, mListCallback);
        // The diff callback is never used and any new list redraws everything, unlike Paging,
        // which diffs the old and new lists off the main thread and sends precise updates.
        notifyDataSetChanged();
    }

    public PagedList<T> getCurrentList() {
        return mPagedList;
    }

    protected T getItem(int position) {
        if (mPagedList == null) throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
        mPagedList.loadAround(position);
        return mPagedList.get(position);
    }

    @Override
    public int getItemCount() {
        return mPagedList == null ? 0 : mPagedList.size();
    }
}
