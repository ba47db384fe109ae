/* Part of the stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views),
 * written for this app: the player behind a YouTubePlayerView. It shows no video; it reports what a player would:
 * loadVideo -> onVideoId, BUFFERING then PLAYING, then onCurrentSecond as time passes on the main looper; cueVideo ->
 * VIDEO_CUED; pause -> PAUSED; play -> PLAYING; seekTo -> onCurrentSecond with the new second. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Never calls onVideoDuration, onVideoLoadedFraction or onError and never reaches ENDED, and
 * second keeps rising for as long as it plays; a real player reports all of these.
 */
final class PlayerStandIn implements YouTubePlayer {
    /** How often onCurrentSecond is reported while playing, in milliseconds. */
    static final long TICK_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<YouTubePlayerListener> listeners = new LinkedHashSet<>();
    /**
     * Only kept for getOptions: no parameter, autoplay included, changes what this player does.
     */
    private final IFramePlayerOptions options;
    private PlayerConstants.PlayerState state = PlayerConstants.PlayerState.UNSTARTED;
    private String videoId;
    private float second;
    private long lastTickAt;
    private boolean released;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || state != PlayerConstants.PlayerState.PLAYING) return;
            long now = SystemClock.uptimeMillis();
            second += (now - lastTickAt) / 1000f;
            lastTickAt = now;
            for (YouTubePlayerListener l : snapshot()) l.onCurrentSecond(PlayerStandIn.this, second);
            handler.postDelayed(this, TICK_MS);
        }
    };

    PlayerStandIn(IFramePlayerOptions options) {
        this.options = options;
    }

    IFramePlayerOptions getOptions() {
        return options;
    }

    PlayerConstants.PlayerState getState() {
        return state;
    }

    private List<YouTubePlayerListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    void notifyReady() {
        if (released) return;
        for (YouTubePlayerListener l : snapshot()) l.onReady(this);
    }

    private void setState(PlayerConstants.PlayerState s) {
        handler.removeCallbacks(tick);
        state = s;
        for (YouTubePlayerListener l : snapshot()) l.onStateChange(this, s);
        if (s == PlayerConstants.PlayerState.PLAYING && state == s && !released) {
            lastTickAt = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void startVideo(String id, float startSeconds) {
        videoId = id;
        second = Math.max(0f, startSeconds);
        for (YouTubePlayerListener l : snapshot()) l.onVideoId(this, id);
    }

    @Override
    public void loadVideo(final String id, float startSeconds) {
        if (released) return;
        startVideo(id, startSeconds);
        setState(PlayerConstants.PlayerState.BUFFERING);
        for (YouTubePlayerListener l : snapshot()) l.onCurrentSecond(this, second);
        handler.post(() -> {
            if (!released && id.equals(videoId) && state == PlayerConstants.PlayerState.BUFFERING) {
                setState(PlayerConstants.PlayerState.PLAYING);
            }
        });
    }

    @Override
    public void cueVideo(String id, float startSeconds) {
        if (released) return;
        startVideo(id, startSeconds);
        setState(PlayerConstants.PlayerState.VIDEO_CUED);
        for (YouTubePlayerListener l : snapshot()) l.onCurrentSecond(this, second);
    }

    @Override
    public void play() {
        if (released || videoId == null || state == PlayerConstants.PlayerState.PLAYING) return;
        setState(PlayerConstants.PlayerState.PLAYING);
    }

    @Override
    public void pause() {
        if (released || videoId == null) return;
        if (state == PlayerConstants.PlayerState.PLAYING) {
            second += (SystemClock.uptimeMillis() - lastTickAt) / 1000f;
        }
        if (state != PlayerConstants.PlayerState.PAUSED) setState(PlayerConstants.PlayerState.PAUSED);
    }

    @Override
    public void seekTo(float time) {
        if (released || videoId == null) return;
        second = Math.max(0f, time);
        lastTickAt = SystemClock.uptimeMillis();
        for (YouTubePlayerListener l : snapshot()) l.onCurrentSecond(this, second);
    }

    @Override
    public boolean addListener(YouTubePlayerListener listener) {
        return listener != null && listeners.add(listener);
    }

    @Override
    public boolean removeListener(YouTubePlayerListener listener) {
        return listeners.remove(listener);
    }

    void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
