/* Stand-in for Play services' Status (com.google.android.gms.common.api), written for this app: the status code and
   message of a failed Play services call, carried by ApiException. */
package com.google.android.gms.common.api;

/**
 * No resolution is held, so toString always shows resolution=null, and there is no isSuccess or
 * way to start a resolution as in Play services.
 */
public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=null, message=" + statusMessage + "}";
    }
}
