/* Stand-in for Glide's RequestOptions (com.bumptech.glide.request), written for this app: a reusable set of load options
 * applied with RequestBuilder.apply. */
package com.bumptech.glide.request;

/**
 * Glide's static factories, such as bitmapTransform, do not exist in this stub.
 */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    public RequestOptions() {
    }
}
