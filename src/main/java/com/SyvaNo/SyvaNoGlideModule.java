/*
 * Registers a loader so that Glide can take a Firebase Storage reference as an image source and
 * read it as an InputStream.
 */
package com.SyvaNo;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module, from which Glide's annotation processor makes GlideApp. It lets Glide
 * load images straight from Firebase Storage references (the shout word clips).
 */
@GlideModule
public final class SyvaNoGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds this loader after Glide's built-in loaders, so every other model type still
        // loads as before.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
