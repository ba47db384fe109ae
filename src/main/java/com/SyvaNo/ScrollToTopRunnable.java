/*
 * Scrolls the result list so the playing card sits near the top. PlayerStateListener posts it 200
 * ms after PLAYING, and it uses that listener's card position and top block view.
 */
package com.SyvaNo;

import android.view.View;

class ScrollToTopRunnable implements Runnable {
    final PlayerStateListener playerState;

    ScrollToTopRunnable(PlayerStateListener listener) {
        this.playerState = listener;
    }

    @Override
    public void run() {
        // getTop is measured within that parent's own parent.
        View homePinFixView = (View) playerState.youtubeTopBlock.getParent();
        int homePinFixViewTopOffset = homePinFixView.getTop();
        // Set Offset from top
        homePinFixViewTopOffset -= 10;

        // The negated offset scrolls the card past the list's top edge. A top of 50 px gives an
        // offset of -40.
        playerState.actionHandler.searchManager.mYoutubeSearchLinearLM.scrollToPositionWithOffset(
                playerState.position, -homePinFixViewTopOffset);

        int currPosition = playerState.position;
    }
}
