/* Stand-in for the GlideApp class that Glide's annotation processor generates in the app's package from its
 * @GlideModule (SyvaNoGlideModule): the entry point of the app's Glide calls, handing on to Glide.with. */
package com.SyvaNo;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
