/*
 * Drives the zoom dialog's seek bar. While dragging, it only updates the label with the value
 * rounded down to tens, with a floor of 30. On release, it stores that value globally and reloads
 * the static map with a zoom query of value / 10. For example, progress 137 shows 130 and requests
 * zoom 13, while progress 12 shows 30 and requests zoom 3.
 */
package com.SyvaNo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ZoomSelectDialogRunnable zoomRunnable;
    final TextView zoomSelectTextView;
    final ImageView zoomedStaticMap;
    ZoomSeekBarListener(ZoomSelectDialogRunnable zoomRunnable, TextView zoomSelectTextView, ImageView zoomedStaticMap) {
        this.zoomRunnable = zoomRunnable;
        this.zoomSelectTextView = zoomSelectTextView;
        this.zoomedStaticMap = zoomedStaticMap;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int zoomVal2 = Math.max((progress / 10) * 10, 30);
        zoomSelectTextView.setText(String.valueOf(zoomVal2));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        /* not used. */
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release commits the value; until then the global zoom stays at its earlier
        // value, so cancel can still restore it.
        ImageButtonClickListener.clickCount_shoutPostZoomValue = Math.max((seekBar.getProgress() / 10) * 10, 30);
        String urlForZoom2 = zoomRunnable.outer.urlForZoom + Integer.toString(ImageButtonClickListener.clickCount_shoutPostZoomValue / 10);
        GlideApp.with((Context) zoomRunnable.outer.mContext).load((urlForZoom2))
                .transform(new RoundedCorners(16))
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(zoomedStaticMap);
    }
}
