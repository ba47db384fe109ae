/* Stand-in for Glide's Transition (com.bumptech.glide.request.transition), written for this app: an animation from the
 * placeholder to the loaded resource. The stand-in shows resources without animating and passes no transition. */
package com.bumptech.glide.request.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Transition<R> {
    /** Returns true if it set the resource on the view itself. */
    boolean transition(R current, ViewAdapter adapter);

    interface ViewAdapter {
        View getView();

        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }
}
