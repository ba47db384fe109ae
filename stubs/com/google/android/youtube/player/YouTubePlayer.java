/* Stand-in for the YouTube Android Player API's YouTubePlayer (com.google.android.youtube.player), written for this app:
 * the controls of the legacy player the app still keeps a reference to. */
package com.google.android.youtube.player;

/**
 * Declares only pause and release, two of the real interface's many methods.
 */
public interface YouTubePlayer {
    void pause();

    /** Frees the player; it must not be used afterwards. */
    void release();
}
