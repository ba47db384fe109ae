/* Stand-in for android-youtube-player's YouTubePlayerSeekBar
 * (com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views), written for this app: a row with the current
 * time, a SeekBar whose progress is the player's second, and the duration. As a player listener it follows the
 * reported seconds (while the user is not dragging); a drag made by the user seeks the player given to
 * setYouTubePlayer, unless the app replaced the SeekBar's listener. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import java.util.Locale;

public class YouTubePlayerSeekBar extends LinearLayout implements YouTubePlayerListener {
    private final TextView videoCurrentTimeTextView;
    private final SeekBar seekBar;
    private final TextView videoDurationTextView;
    private boolean seeking;
    private float duration;
    private YouTubePlayer player;

    public YouTubePlayerSeekBar(Context context) {
        this(context, null);
    }

    public YouTubePlayerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs is only passed on to LinearLayout and the text is always white here; the library's
     * seek bar also reads its own text size and color attributes.
     */
    public YouTubePlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        videoCurrentTimeTextView = new TextView(context);
        videoCurrentTimeTextView.setTextColor(Color.WHITE);
        videoCurrentTimeTextView.setText(formatTime(0f));
        seekBar = new SeekBar(context);
        seekBar.setMax(0);
        videoDurationTextView = new TextView(context);
        videoDurationTextView.setTextColor(Color.WHITE);
        videoDurationTextView.setText(formatTime(0f));
        addView(videoCurrentTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(videoDurationTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                videoCurrentTimeTextView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (player != null) player.seekTo(bar.getProgress());
            }
        });
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getVideoCurrentTimeTextView() {
        return videoCurrentTimeTextView;
    }

    public TextView getVideoDurationTextView() {
        return videoDurationTextView;
    }

    /** The player that a user's drag seeks. */
    public void setYouTubePlayer(YouTubePlayer player) {
        this.player = player;
    }

    private static String formatTime(float seconds) {
        int s = (int) seconds;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        if (state == PlayerConstants.PlayerState.UNSTARTED) {
            seekBar.setProgress(0);
            seekBar.setMax(0);
            duration = 0f;
            videoDurationTextView.setText(formatTime(0f));
        }
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
    }

    /** Moves the bar to the second; with no known duration the bar's end grows to include it. */
    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        if (seeking) return;
        // Only this stub grows the maximum while no duration is known; the library's bar keeps its
        // maximum until onVideoDuration sets it.
        if (duration <= 0f && second > seekBar.getMax()) seekBar.setMax((int) Math.ceil(second));
        seekBar.setProgress((int) second);
        videoCurrentTimeTextView.setText(formatTime(second));
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
        this.duration = duration;
        seekBar.setMax((int) duration);
        videoDurationTextView.setText(formatTime(duration));
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {
        seekBar.setSecondaryProgress((int) (loadedFraction * seekBar.getMax()));
    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
    }
}
