/*
 * Takes the result of the video URL dialog opened from the guest menu and, unless the user
 * cancelled or chose no video, stores the URL as host info through the static host service.
 */
package com.SyvaNo;

import static com.SyvaNo.MainActivity.mFirebaseDBHostService;

class GuestVideoUrlEditListener implements PlaceRouteDriveManager.VideoUrlEditListener
{
    final LiveShareGuestMenuCallback guestMenuCallback;

    GuestVideoUrlEditListener (LiveShareGuestMenuCallback guestMenuCallback)
    {
        this.guestMenuCallback  = guestMenuCallback;
    }

    @Override
    public void videoUrlEditFinished (String videoUrl)
    {
        if (videoUrl.contains("Cancel"))  return;

        if (!videoUrl.contains("No_video"))
            mFirebaseDBHostService.setHostInfo(new FirebaseDBHostService.HostInfo(true, videoUrl));
    }
}
