/* Stand-in for Firestore's Query (com.google.firebase.firestore), written for this app: filters, ordering, limit and
   a start-after cursor over one collection of the in-memory store; get() and snapshot listeners run it. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    enum Op { EQUAL, GREATER_THAN, ARRAY_CONTAINS, IN }

    static final class Filter {
        final String field;
        final Op op;
        final Object value;

        Filter(String field, Op op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    static final class Order {
        final String field;
        final Direction direction;

        Order(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Filter> filters;
    final List<Order> orders;
    final long limit;
    final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), Collections.emptyList(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders,
                  long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    private Query withFilter(String field, Op op, Object value) {
        List<Filter> f = new ArrayList<>(filters);
        f.add(new Filter(field, op, value));
        return new Query(firestore, collectionPath, f, orders, limit, startAfter);
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(field, Op.EQUAL, BeanMapper.serialize(value, true));
    }

    public Query whereGreaterThan(String field, Object value) {
        return withFilter(field, Op.GREATER_THAN, BeanMapper.serialize(value, true));
    }

    public Query whereArrayContains(String field, Object value) {
        return withFilter(field, Op.ARRAY_CONTAINS, BeanMapper.serialize(value, true));
    }

    public Query whereIn(String field, List<? extends Object> values) {
        // No upper bound on the list size is checked here, unlike Firestore, which rejects 'in'
        // lists longer than its maximum.
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Invalid Query. A non-empty array is required for 'in' filters.");
        }
        return withFilter(field, Op.IN, BeanMapper.serialize(values, true));
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> o = new ArrayList<>(orders);
        o.add(new Order(field, direction));
        return new Query(firestore, collectionPath, filters, o, limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid.");
        return new Query(firestore, collectionPath, filters, orders, limit, startAfter);
    }

    /** Results start after the given document, by this query's ordering. */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot for a document that doesn't exist.");
        }
        return new Query(firestore, collectionPath, filters, orders, limit, snapshot);
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        // The store runs the query at once, so the returned task is already complete and never
        // fails, whereas Firestore completes it later and can fail it.
        List<QueryDocumentSnapshot> docs = FirestoreStore.get().run(this);
        source.setResult(new QuerySnapshot(docs, FirestoreStore.changes(null, docs)));
        return source.getTask();
    }

    public Task<QuerySnapshot> get(Source source) {
        // The source is ignored here, whereas Firestore reads from the server or only from the
        // local cache, as asked.
        return get();
    }

    /** Tells the listener (on the main looper) of the current results and of every later change to them. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirestoreStore.get().listen(this, listener);
    }
}
