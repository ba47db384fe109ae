/* Stand-in for android-youtube-player's DefaultPlayerUiController
 * (com.pierfrancescosoffritti.androidyoutubeplayer.core.customui), written for this app: builds a plain player UI (title,
 * play/pause, seek bar with times, menu, YouTube and fullscreen buttons) over a YouTubePlayerView, wires it to the
 * player (play/pause, seeking, state) and lets callers show or hide each part. The seek bar carries the id named
 * "youtube_player_seekbar" in the app's resources, where the library's layout would have put it. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class DefaultPlayerUiController implements PlayerUiController {
    private final YouTubePlayer youTubePlayer;
    private final FrameLayout rootView;
    private final TextView videoTitle;
    private final Button playPauseButton;
    private final Button menuButton;
    private final Button youTubeButton;
    private final Button fullscreenButton;
    private final YouTubePlayerSeekBar seekBar;
    private boolean playing;

    public DefaultPlayerUiController(YouTubePlayerView youTubePlayerView, YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
        Context context = youTubePlayerView.getContext();
        rootView = new FrameLayout(context);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        videoTitle = new TextView(context);
        videoTitle.setTextColor(Color.WHITE);
        // No click listener is ever set on the menu button in this stub, so tapping it does
        // nothing; the library's default UI opens its player menu.
        menuButton = smallButton(context, "\u22ee");
        top.addView(videoTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        top.addView(menuButton);
        rootView.addView(top, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playPauseButton = smallButton(context, "\u25b6");
        rootView.addView(playPauseButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new YouTubePlayerSeekBar(context);
        int id = context.getResources().getIdentifier("youtube_player_seekbar", "id", context.getPackageName());
        if (id != 0) seekBar.setId(id);
        // No click listener is set here either, so the button does nothing; the library's YouTube
        // button opens the current video in YouTube.
        youTubeButton = smallButton(context, "YouTube");
        // Until setFullscreenButtonClickListener is called, this button has no action in this
        // stub; the library's button already toggles fullscreen by default.
        fullscreenButton = smallButton(context, "\u26f6");
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(youTubeButton);
        bottom.addView(fullscreenButton);
        rootView.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        seekBar.setYouTubePlayer(youTubePlayer);
        youTubePlayer.addListener(seekBar);
        youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
                playing = state == PlayerConstants.PlayerState.PLAYING
                        || state == PlayerConstants.PlayerState.BUFFERING;
                playPauseButton.setText(playing ? "\u23f8" : "\u25b6");
            }
        });
        playPauseButton.setOnClickListener(v -> {
            if (playing) DefaultPlayerUiController.this.youTubePlayer.pause();
            else DefaultPlayerUiController.this.youTubePlayer.play();
        });
    }

    private static Button smallButton(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }

    /** The UI's root view, to pass to YouTubePlayerView.setCustomPlayerUi. */
    public View getRootView() {
        return rootView;
    }

    @Override
    public PlayerUiController showVideoTitle(boolean show) {
        videoTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController setVideoTitle(String title) {
        videoTitle.setText(title);
        return this;
    }

    @Override
    public PlayerUiController showPlayPauseButton(boolean show) {
        playPauseButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController showCurrentTime(boolean show) {
        seekBar.getVideoCurrentTimeTextView().setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController showDuration(boolean show) {
        seekBar.getVideoDurationTextView().setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController showSeekBar(boolean show) {
        seekBar.getSeekBar().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    public PlayerUiController showFullscreenButton(boolean show) {
        fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController setFullscreenButtonClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
        return this;
    }

    @Override
    public PlayerUiController showMenuButton(boolean show) {
        menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public PlayerUiController showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }
}
