/* Stand-in for Glide's Options (com.bumptech.glide.load), written for this app: the per-load options handed to
 * model loaders; this stand-in carries the load's timeout. */
package com.bumptech.glide.load;

public final class Options {
    /**
     * Unlike Glide's map of typed Option keys, only a timeout here.
     */
    private int timeoutMs = 2500;

    public Options() {
    }

    /** Timeout in milliseconds for network fetches. */
    public int getTimeout() {
        return timeoutMs;
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
