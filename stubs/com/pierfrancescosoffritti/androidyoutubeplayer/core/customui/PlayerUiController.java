/* Stand-in for android-youtube-player's PlayerUiController
 * (com.pierfrancescosoffritti.androidyoutubeplayer.core.customui), written for this app: what a player UI lets its user
 * show, hide and listen to. */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.view.View;

/**
 * Declares fewer calls than the library's interface, which also has, among others, showUi and
 * showBufferingProgress.
 */
public interface PlayerUiController {
    PlayerUiController showVideoTitle(boolean show);

    PlayerUiController setVideoTitle(String title);

    PlayerUiController showPlayPauseButton(boolean show);

    PlayerUiController showCurrentTime(boolean show);

    PlayerUiController showDuration(boolean show);

    PlayerUiController showSeekBar(boolean show);

    PlayerUiController showFullscreenButton(boolean show);

    PlayerUiController setFullscreenButtonClickListener(View.OnClickListener listener);

    PlayerUiController showMenuButton(boolean show);

    PlayerUiController showYouTubeButton(boolean show);
}
