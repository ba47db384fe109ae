/*
 * Click listener for the nickname dialog: when the dialog reports its click finished, it triggers
 * the profile edit icon's own click handler.
 */
package com.SyvaNo;

class ProfileDialogClickListener implements cwoodGlobalMethod.infoDialogClickListener{

    private final NicknameCameraIdleListener idleListener;

    ProfileDialogClickListener(NicknameCameraIdleListener idleListener) {
        this.idleListener = idleListener;
    }

    @Override
    public void clickFinished() {
        idleListener.refreshRunnable.sheetRunnable.pageHandler.shoutManager.mProfileEditIconBlock.setSoundEffectsEnabled(false);
        // Sound effects are off only around this programmatic click, so it plays no click sound.
        idleListener.refreshRunnable.sheetRunnable.pageHandler.shoutManager.mProfileEditIconBlock.performClick();
        idleListener.refreshRunnable.sheetRunnable.pageHandler.shoutManager.mProfileEditIconBlock.setSoundEffectsEnabled(true);
    }
}
