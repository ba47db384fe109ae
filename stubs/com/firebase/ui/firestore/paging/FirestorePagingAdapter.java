/* Stand-in for FirebaseUI's FirestorePagingAdapter (com.firebase.ui.firestore.paging), written for this app: while
   started, loads a Firestore query page by page (first page of initialLoadSizeHint, then pageSize more once a row
   within prefetchDistance of the end is bound) into a PagedList of DocumentSnapshots, and reports its LoadingState. */
package com.firebase.ui.firestore.paging;

import android.util.Log;

import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestorePagingAdapter<T, VH extends RecyclerView.ViewHolder>
        extends PagedListAdapter<DocumentSnapshot, VH> {

    private static final String TAG = "FirestorePagingAdapter";

    private static final DiffUtil.ItemCallback<DocumentSnapshot> DIFF = new DiffUtil.ItemCallback<DocumentSnapshot>() {
        @Override
        public boolean areItemsTheSame(DocumentSnapshot oldItem, DocumentSnapshot newItem) {
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(DocumentSnapshot oldItem, DocumentSnapshot newItem) {
            return oldItem.equals(newItem);
        }
    };

    private FirestorePagingOptions<T> options;
    private boolean listening;
    private Pages pages;

    public FirestorePagingAdapter(FirestorePagingOptions<T> options) {
        super(DIFF);
        this.options = options;
    }

    /** Starts loading (the first page, unless pages of the current options are already shown). */
    public void startListening() {
        if (listening) return;
        listening = true;
        if (pages == null) {
            pages = new Pages(options);
            submitList(pages);
            pages.loadFirst();
        }
    }

    /** Stops reporting loading states; the rows already loaded stay. */
    public void stopListening() {
        listening = false;
    }

    /** Switches to other options; the list restarts from the first page (at once if started). */
    public void updateOptions(FirestorePagingOptions<T> options) {
        this.options = options;
        pages = null;
        if (listening) {
            pages = new Pages(options);
            submitList(pages);
            pages.loadFirst();
        }
    }

    protected void onLoadingStateChanged(LoadingState state) {
    }

    protected void onError(Exception e) {
        Log.w(TAG, "onError", e);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        DocumentSnapshot snapshot = getItem(position);
        onBindViewHolder(holder, position, snapshot.toObject(options.modelClass));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** The loaded documents of one set of options. */
    private final class Pages extends PagedList<DocumentSnapshot> {
        private final FirestorePagingOptions<T> pageOptions;
        private final List<DocumentSnapshot> items = new ArrayList<>();
        private boolean loading;
        private boolean finished;

        Pages(FirestorePagingOptions<T> pageOptions) {
            super(pageOptions.config);
            this.pageOptions = pageOptions;
        }

        @Override
        public DocumentSnapshot get(int index) {
            return items.get(index);
        }

        @Override
        public int size() {
            return items.size();
        }

        void loadFirst() {
            load(pageOptions.query, getConfig().initialLoadSizeHint, LoadingState.LOADING_INITIAL);
        }

        @Override
        protected void loadAroundInternal(int index) {
            // A failed page is tried again here once a row near the end is bound; FirebaseUI waits
            // for its adapter's retry() instead. This adapter has neither retry() nor refresh().
            if (loading || finished || index < items.size() - getConfig().prefetchDistance) return;
            Query next = pageOptions.query.startAfter(items.get(items.size() - 1));
            load(next, getConfig().pageSize, LoadingState.LOADING_MORE);
        }

        private void load(Query query, int count, LoadingState startState) {
            loading = true;
            if (listening) onLoadingStateChanged(startState);
            Task<QuerySnapshot> task = query.limit(count).get(pageOptions.source);
            task.addOnCompleteListener(t -> {
                loading = false;
                if (pages != this) return;
                if (!t.isSuccessful()) {
                    if (listening) {
                        onLoadingStateChanged(LoadingState.ERROR);
                        onError(t.getException());
                    }
                    return;
                }
                List<DocumentSnapshot> docs = t.getResult().getDocuments();
                int start = items.size();
                items.addAll(docs);
                if (!docs.isEmpty()) notifyInserted(start, docs.size());
                finished = docs.size() < count;
                if (listening) {
                    onLoadingStateChanged(LoadingState.LOADED);
                    if (finished) onLoadingStateChanged(LoadingState.FINISHED);
                }
            });
        }
    }
}
