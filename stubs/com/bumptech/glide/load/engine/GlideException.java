/* Stand-in for Glide's GlideException (com.bumptech.glide.load.engine), written for this app: the failure handed to
 * RequestListener.onLoadFailed, with the underlying causes. */
package com.bumptech.glide.load.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GlideException extends Exception {
    private final List<Throwable> causes;

    public GlideException(String message) {
        this(message, Collections.<Throwable>emptyList());
    }

    public GlideException(String detailMessage, Throwable cause) {
        this(detailMessage, cause == null ? Collections.<Throwable>emptyList() : Collections.singletonList(cause));
    }

    public GlideException(String detailMessage, List<Throwable> causes) {
        super(detailMessage);
        this.causes = new ArrayList<>(causes);
        if (!this.causes.isEmpty()) {
            initCause(this.causes.get(0));
        }
    }

    public List<Throwable> getCauses() {
        return Collections.unmodifiableList(causes);
    }

    /** The innermost causes of each direct cause (those with no further cause). */
    public List<Throwable> getRootCauses() {
        List<Throwable> roots = new ArrayList<>();
        for (Throwable t : causes) {
            if (t instanceof GlideException && !((GlideException) t).causes.isEmpty()) {
                roots.addAll(((GlideException) t).getRootCauses());
                continue;
            }
            // Glide adds a plain cause as it is and skips a GlideException that has no causes.
            // This stub follows getCause down to the innermost throwable and keeps such an
            // exception in the list.
            Throwable root = t;
            while (root.getCause() != null && root.getCause() != root) root = root.getCause();
            roots.add(root);
        }
        return roots;
    }

    /** Logs each root cause at INFO under the given tag. */
    public void logRootCauses(String tag) {
        List<Throwable> roots = getRootCauses();
        int n = roots.size();
        for (int i = 0; i < n; i++) {
            Log.i(tag, "Root cause (" + (i + 1) + " of " + n + ")", roots.get(i));
        }
    }

    @Override
    public String getMessage() {
        // Glide's message lists the root causes, not these direct ones.
        StringBuilder sb = new StringBuilder(String.valueOf(super.getMessage()));
        if (!causes.isEmpty()) {
            sb.append(", ").append(causes.size()).append(" cause(s):");
            for (Throwable t : causes) sb.append(" ").append(t);
        }
        return sb.toString();
    }
}
