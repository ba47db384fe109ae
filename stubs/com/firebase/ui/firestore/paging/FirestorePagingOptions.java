/* Stand-in for FirebaseUI's FirestorePagingOptions (com.firebase.ui.firestore.paging), written for this app: the query a FirestorePagingAdapter pages through, where it reads from, the page sizes and the model class. */
package com.firebase.ui.firestore.paging;

import androidx.paging.PagedList;

import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;

/**
 * Unlike FirebaseUI's class, this stub keeps the model class itself rather than a snapshot parser,
 * and offers no public getters and no lifecycle owner.
 */
public final class FirestorePagingOptions<T> {

    final Query query;
    final Source source;
    final PagedList.Config config;
    final Class<T> modelClass;

    private FirestorePagingOptions(Query query, Source source, PagedList.Config config, Class<T> modelClass) {
        this.query = query;
        this.source = source;
        this.config = config;
        this.modelClass = modelClass;
    }

    public static final class Builder<T> {
        private Query query;
        private Source source = Source.DEFAULT;
        private PagedList.Config config;
        private Class<T> modelClass;

        public Builder() {
        }

        public Builder<T> setQuery(Query query, PagedList.Config config, Class<T> modelClass) {
            return setQuery(query, Source.DEFAULT, config, modelClass);
        }

        public Builder<T> setQuery(Query query, Source source, PagedList.Config config, Class<T> modelClass) {
            this.query = query;
            this.source = source;
            this.config = config;
            this.modelClass = modelClass;
            return this;
        }

        public FirestorePagingOptions<T> build() {
            if (query == null || config == null) throw new IllegalStateException("Must call setQuery() before calling build().");
            return new FirestorePagingOptions<>(query, source, config, modelClass);
        }
    }
}
