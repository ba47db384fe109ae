/* Stand-in for Glide's ModelLoaderFactory (com.bumptech.glide.load.model), written for this app: builds the ModelLoader
 * registered for a model class. */
package com.bumptech.glide.load.model;

public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(MultiModelLoaderFactory multiFactory);

    void teardown();
}
