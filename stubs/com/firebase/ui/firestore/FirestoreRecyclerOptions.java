/* Stand-in for FirebaseUI's FirestoreRecyclerOptions (com.firebase.ui.firestore), written for this app: the query a FirestoreRecyclerAdapter listens to and the model class its documents become. */
package com.firebase.ui.firestore;

import com.google.firebase.firestore.Query;

public final class FirestoreRecyclerOptions<T> {

    final Query query;
    final Class<T> modelClass;

    private FirestoreRecyclerOptions(Query query, Class<T> modelClass) {
        this.query = query;
        this.modelClass = modelClass;
    }

    public static final class Builder<T> {
        private Query query;
        private Class<T> modelClass;

        public Builder() {
        }

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public FirestoreRecyclerOptions<T> build() {
            if (query == null) throw new IllegalStateException("Query must not be null");
            return new FirestoreRecyclerOptions<>(query, modelClass);
        }
    }
}
