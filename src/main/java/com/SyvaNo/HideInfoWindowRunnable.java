package com.SyvaNo;

/**
 * 구글 맵의 마커에 대한 info window를 숨김.
 */
class HideInfoWindowRunnable implements Runnable{

    TranslationResultCallback callback;

    HideInfoWindowRunnable(TranslationResultCallback callback){this.callback = callback;}

    @Override
    public void run() {
        // Hides whichever marker is current when this runs, not the one that was shown when it was
        // posted.
        callback.listener.handler.manager.mCurrSelMarker.hideInfoWindow();
    }
}
