/* Stand-in for Glide's ViewTarget (com.bumptech.glide.request.target), written for this app: a target bound to a view;
 * the view's running request is remembered so a new load into the same view replaces it, and the size comes from the
 * view once it is laid out. */
package com.bumptech.glide.request.target;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bumptech.glide.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewTarget<T extends View, Z> implements Target<Z> {
    private static final Map<View, Request> REQUESTS = new WeakHashMap<>();

    protected final T view;
    private final List<SizeReadyCallback> pending = new ArrayList<>();
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public ViewTarget(T view) {
        if (view == null) throw new NullPointerException("view must not be null");
        this.view = view;
    }

    public T getView() {
        return view;
    }

    @Override
    public void onLoadStarted(android.graphics.drawable.Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
    }

    /**
     * Reports the view's size: its laid-out size when known, else a fixed size from its layout params; a view that is
     * neither laid out nor fixed and not attached is loaded at the original size.
     */
    @Override
    public void getSize(final SizeReadyCallback cb) {
        int w = targetDimen(view.getWidth(), view.getPaddingLeft() + view.getPaddingRight(), true);
        int h = targetDimen(view.getHeight(), view.getPaddingTop() + view.getPaddingBottom(), false);
        if (w != 0 && h != 0) {
            cb.onSizeReady(w, h);
            return;
        }
        // Glide keeps waiting for a valid size here and in onPreDraw, instead of falling back to
        // SIZE_ORIGINAL.
        if (!view.isAttachedToWindow()) {
            cb.onSizeReady(w != 0 ? w : SIZE_ORIGINAL, h != 0 ? h : SIZE_ORIGINAL);
            return;
        }
        pending.add(cb);
        if (preDrawListener == null) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewTreeObserver obs = view.getViewTreeObserver();
                    if (obs.isAlive()) obs.removeOnPreDrawListener(this);
                    preDrawListener = null;
                    int pw = targetDimen(view.getWidth(), view.getPaddingLeft() + view.getPaddingRight(), true);
                    int ph = targetDimen(view.getHeight(), view.getPaddingTop() + view.getPaddingBottom(), false);
                    List<SizeReadyCallback> cbs = new ArrayList<>(pending);
                    pending.clear();
                    for (SizeReadyCallback c : cbs) {
                        c.onSizeReady(pw != 0 ? pw : SIZE_ORIGINAL, ph != 0 ? ph : SIZE_ORIGINAL);
                    }
                    return true;
                }
            };
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private int targetDimen(int viewSize, int padding, boolean horizontal) {
        // Glide tries the layout params before the laid-out size. For WRAP_CONTENT it uses the
        // display's longest side, not SIZE_ORIGINAL.
        if (viewSize > 0 && viewSize - padding > 0) return viewSize - padding;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            int param = horizontal ? lp.width : lp.height;
            if (param > 0 && param - padding > 0) return param - padding;
            if (param == ViewGroup.LayoutParams.WRAP_CONTENT) return SIZE_ORIGINAL;
        }
        return 0;
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        pending.remove(cb);
    }

    @Override
    public void setRequest(Request request) {
        // Glide keeps the request in the view's tag. Here it sits in a static weak map, so the
        // view's tag is left alone.
        if (request == null) REQUESTS.remove(view);
        else REQUESTS.put(view, request);
    }

    @Override
    public Request getRequest() {
        return REQUESTS.get(view);
    }
}
