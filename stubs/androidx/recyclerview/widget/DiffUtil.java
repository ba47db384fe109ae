/* Stand-in for AndroidX RecyclerView's DiffUtil (androidx.recyclerview.widget), written for this app: only the
 * ItemCallback that list adapters (PagedListAdapter and its subclasses) take to compare items. */
package androidx.recyclerview.widget;

public class DiffUtil {

    private DiffUtil() {
    }

    /** Tells whether two items stand for the same entry and whether their contents match. */
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }
}
