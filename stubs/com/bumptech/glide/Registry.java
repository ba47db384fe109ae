/* Stand-in for Glide's Registry (com.bumptech.glide), written for this app: where a Glide module registers model loaders
 * for extra model types (e.g. a storage reference whose data is an InputStream). */
package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.List;

public class Registry {
    private final MultiModelLoaderFactory modelLoaders = new MultiModelLoaderFactory();

    public Registry() {
    }

    public <Model, Data> Registry append(Class<Model> modelClass, Class<Data> dataClass,
                                         ModelLoaderFactory<Model, Data> factory) {
        modelLoaders.append(modelClass, dataClass, factory);
        return this;
    }

    public <Model, Data> Registry prepend(Class<Model> modelClass, Class<Data> dataClass,
                                          ModelLoaderFactory<Model, Data> factory) {
        modelLoaders.prepend(modelClass, dataClass, factory);
        return this;
    }

    /** The loaders that can handle {@code model}, in registration order. */
    @SuppressWarnings("unchecked")
    public <Model> List<ModelLoader<Model, ?>> getModelLoaders(Model model) {
        // Returns an empty list when nothing matches, where Glide's Registry throws
        // NoModelLoaderAvailableException.
        List<ModelLoader<Model, ?>> all = modelLoaders.build((Class<Model>) model.getClass());
        all.removeIf(l -> !l.handles(model));
        return all;
    }
}
