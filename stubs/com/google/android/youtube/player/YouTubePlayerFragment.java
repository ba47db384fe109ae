/* Stand-in for the YouTube Android Player API's YouTubePlayerFragment (com.google.android.youtube.player), written for
 * this app: the legacy player's (framework) fragment, which shows no video here. */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public class YouTubePlayerFragment extends Fragment {

    public YouTubePlayerFragment() {
    }

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty frame, where the real fragment hosts a player set up by initialize().
        return new FrameLayout(inflater.getContext());
    }
}
