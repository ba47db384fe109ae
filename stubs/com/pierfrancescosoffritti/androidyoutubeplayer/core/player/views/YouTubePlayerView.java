/* Stand-in for android-youtube-player's YouTubePlayerView
 * (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views), written for this app: a black frame that, once
 * initialized, owns a stand-in player (no video is shown) and calls the listener's onReady from the main looper; a
 * custom player UI view can be placed on top of it. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;

public class YouTubePlayerView extends FrameLayout {
    /**
     * While this stays true, this stub never makes a player, because initialize throws; the
     * library's view initializes itself in that case.
     */
    private boolean enableAutomaticInitialization = true;
    private PlayerStandIn player;
    private View customPlayerUi;

    public YouTubePlayerView(Context context) {
        super(context);
        init();
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
    }

    /** Without an exact height the view takes a 16:9 height for its width, like a video frame. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int h = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** With automatic initialization on (the default) the view may not be initialized by hand. */
    public void setEnableAutomaticInitialization(boolean enable) {
        enableAutomaticInitialization = enable;
    }

    public boolean getEnableAutomaticInitialization() {
        return enableAutomaticInitialization;
    }

    /** Creates the player; the listener is added to it and its onReady is called from the main looper. */
    public void initialize(YouTubePlayerListener youTubePlayerListener, IFramePlayerOptions playerOptions) {
        if (enableAutomaticInitialization) {
            throw new IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, "
                    + "you need to set 'enableAutomaticInitialization' to false");
        }
        if (player != null) throw new IllegalStateException("This YouTubePlayerView has already been initialized.");
        final PlayerStandIn p = new PlayerStandIn(
                playerOptions == null ? IFramePlayerOptions.defaultOptions : playerOptions);
        player = p;
        p.addListener(youTubePlayerListener);
        new Handler(Looper.getMainLooper()).post(p::notifyReady);
    }

    /** The player, once initialize has been called; null before. */
    YouTubePlayer getPlayer() {
        return player;
    }

    /** Puts {@code view} over the player in place of any earlier custom UI. */
    public void setCustomPlayerUi(View view) {
        if (customPlayerUi != null) removeView(customPlayerUi);
        customPlayerUi = view;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stops the player and drops its listeners. */
    public void release() {
        if (player != null) player.release();
    }
}
