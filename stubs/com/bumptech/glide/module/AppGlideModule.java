/* Stand-in for Glide's AppGlideModule (com.bumptech.glide.module), written for this app: the app's single Glide module;
 * it may change the GlideBuilder's options and register components when Glide starts. */
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class AppGlideModule extends LibraryGlideModule {

    /** Kept for the library's contract; the stand-in reads no modules from the manifest. */
    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
