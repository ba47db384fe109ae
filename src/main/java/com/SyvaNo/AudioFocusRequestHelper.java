/*
 * Wraps the creation of an AudioFocusRequest.Builder for the given focus gain value.
 */
package com.SyvaNo;

import android.media.AudioFocusRequest;

public abstract class AudioFocusRequestHelper {
    public static AudioFocusRequest.Builder createFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
