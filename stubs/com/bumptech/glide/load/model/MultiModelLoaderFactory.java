/* Stand-in for Glide's MultiModelLoaderFactory (com.bumptech.glide.load.model), written for this app: keeps the
 * registered model loader factories and builds the loaders for a model class. */
package com.bumptech.glide.load.model;

import java.util.ArrayList;
import java.util.List;

public class MultiModelLoaderFactory {

    private static final class Entry<M, D> {
        final Class<M> modelClass;
        final Class<D> dataClass;
        final ModelLoaderFactory<? extends M, ? extends D> factory;

        Entry(Class<M> modelClass, Class<D> dataClass, ModelLoaderFactory<? extends M, ? extends D> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }

    private final List<Entry<?, ?>> entries = new ArrayList<>();

    public MultiModelLoaderFactory() {
    }

    public synchronized <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass,
                                                  ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        entries.add(new Entry<>(modelClass, dataClass, factory));
    }

    public synchronized <Model, Data> void prepend(Class<Model> modelClass, Class<Data> dataClass,
                                                   ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        entries.add(0, new Entry<>(modelClass, dataClass, factory));
    }

    /** Builds every registered loader whose model class accepts models of {@code modelClass}. */
    @SuppressWarnings("unchecked")
    public synchronized <Model> List<ModelLoader<Model, ?>> build(Class<Model> modelClass) {
        List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
        // Glide skips an entry whose factory is already being built, so a factory that calls build
        // for its own model class does not recurse. This stub has no such guard.
        for (Entry<?, ?> e : entries) {
            if (e.modelClass.isAssignableFrom(modelClass)) {
                loaders.add((ModelLoader<Model, ?>) e.factory.build(this));
            }
        }
        return loaders;
    }
}
