/* Stand-in for Glide's LibraryGlideModule (com.bumptech.glide.module), written for this app: registers components when
 * Glide starts. */
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class LibraryGlideModule {

    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
