/* Stand-in for Glide's SizeReadyCallback (com.bumptech.glide.request.target), written for this app: receives the
 * target's size before decoding starts. */
package com.bumptech.glide.request.target;

public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}
