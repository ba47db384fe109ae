/* Stand-in for the GeneratedAppGlideModuleImpl class that Glide's annotation processor generates from the app's
 * @GlideModule: it hands the app's module (com.SyvaNo.SyvaNoGlideModule) to Glide when Glide starts. */
package com.bumptech.glide;

import android.content.Context;

import com.SyvaNo.SyvaNoGlideModule;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final SyvaNoGlideModule appGlideModule = new SyvaNoGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }
}
