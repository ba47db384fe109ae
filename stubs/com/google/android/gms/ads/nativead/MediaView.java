/* Stand-in for Google Mobile Ads SDK's MediaView (com.google.android.gms.ads.nativead), written for this app: the
   frame that shows a native ad's media; it keeps the MediaContent it is given. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only kept; the SDK's MediaView renders this media content inside the frame.
     */
    public void setMediaContent(MediaContent content) {
        mediaContent = content;
    }
}
