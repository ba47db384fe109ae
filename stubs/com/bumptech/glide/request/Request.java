/* Stand-in for Glide's Request (com.bumptech.glide.request), written for this app: one running load bound to a target. */
package com.bumptech.glide.request;

public interface Request {
    void begin();

    /** Stops the load (its result is dropped) and clears the target. */
    void clear();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();
}
