/* Stand-in for android-youtube-player's YouTubePlayer (com.pierfrancescosoffritti.androidyoutubeplayer.core.player),
 * written for this app: the controls of a player created by YouTubePlayerView, and its listeners. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

/**
 * The library's interface also has mute, unMute, setVolume and setPlaybackRate, which this one
 * lacks.
 */
public interface YouTubePlayer {
    /** Loads the video and starts playing it at startSeconds. */
    void loadVideo(String videoId, float startSeconds);

    /** Loads the video's first frame at startSeconds without playing. */
    void cueVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void seekTo(float time);

    boolean addListener(YouTubePlayerListener listener);

    boolean removeListener(YouTubePlayerListener listener);
}
