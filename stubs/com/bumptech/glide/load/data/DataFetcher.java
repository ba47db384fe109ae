/* Stand-in for Glide's DataFetcher (com.bumptech.glide.load.data), written for this app: fetches the raw data (usually an
 * InputStream) for one model, off the main thread, and reports it through a DataCallback. */
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher<T> {

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }

    void loadData(Priority priority, DataCallback<? super T> callback);

    /** Releases what loadData opened, once the data has been used. */
    void cleanup();

    void cancel();

    Class<T> getDataClass();

    DataSource getDataSource();
}
