/* Stand-in for Glide's GeneratedAppGlideModule (com.bumptech.glide), written for this app: the base of
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, the class Glide's annotation processor writes to hand the app's
 * @GlideModule AppGlideModule to Glide; Glide.get looks that class up by name and, if present, lets it apply options
 * and register components. */
package com.bumptech.glide;

import com.bumptech.glide.module.AppGlideModule;

import java.util.Collections;
import java.util.Set;

abstract class GeneratedAppGlideModule extends AppGlideModule {

    /** Library modules the app module excludes; the stand-in reads no library modules. */
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
