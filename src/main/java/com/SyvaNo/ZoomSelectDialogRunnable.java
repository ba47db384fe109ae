/*
 * Builds and shows the zoom selection dialog as a view added to the activity's content layout, not
 * as a Dialog window. It first points the static map URL at the picked place, then loads the map
 * image for the current global zoom divided by 10. It captures the zoom value present at opening
 * for cancel, and it sets up the seek bar with maximum 200 and progress equal to that value. It
 * wires the seek bar, cancel and OK listeners, each of which holds this runnable so it can reach
 * the activity through outer. The listeners form a chain: the seek bar writes the global zoom on
 * release, cancel restores the captured value, and OK persists the value and rebuilds the
 * activity's mPostLoc.
 */
package com.SyvaNo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

class ZoomSelectDialogRunnable implements Runnable {
    final UserShoutPostEditActivity outer  ;
    ZoomSelectDialogRunnable(UserShoutPostEditActivity activity){
        outer = activity;
    }
    public void run(){

        PlaceSearchActivity.hideKeyboard(outer.mActivity, outer.mContext);

        //center the static map on the picked place
        outer.latZoomPlace = String.valueOf(outer.mPickedPlaceLatLng.latitude);
        outer.lngZoomPlace = String.valueOf(outer.mPickedPlaceLatLng.longitude);
        outer.urlForZoom = "https://maps.google.com/maps/api/staticmap?center=" + outer.latZoomPlace + "," + outer.lngZoomPlace + "&size=400x400&sensor=false&key=YOUR_API_KEY&zoom=";


        ViewGroup viewGroup = (ViewGroup) outer.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated without a parent and then added to the content view, so it overlays the whole
        // screen until a listener removes it.
        View diagZoomSelectDialog = LayoutInflater.from(outer.mContext).inflate(R.layout.dialog_post_zoom_select, null);

        viewGroup.addView(diagZoomSelectDialog);
        diagZoomSelectDialog.requestFocus();
        // Lets the back key dismiss the overlay; it is given no callbacks.
        cwoodGlobalMethod.attachBackKeyListener(viewGroup, diagZoomSelectDialog, null, null);

        ImageView mZoomSelectFrontIcon = diagZoomSelectDialog.findViewById(R.id.zoom_select_front_icon);
        ImageView zoomedStaticMap = diagZoomSelectDialog.findViewById(R.id.post_static_map);
        SeekBar seekBar = diagZoomSelectDialog.findViewById(R.id.dialog_seekbar);
        TextView zoomSelectTextView = diagZoomSelectDialog.findViewById(R.id.dialog_seekbar_text);
        TextView cancelButton = diagZoomSelectDialog.findViewById(R.id.cancel_button);
        TextView okButton = diagZoomSelectDialog.findViewById(R.id.ok_button);

        View seekbarDescText = diagZoomSelectDialog.findViewById(R.id.dialog_seekbar_desc_text);
        seekbarDescText.setSelected(true); //for marquee

        String urlForZoom2 = outer.urlForZoom + Integer.toString(ImageButtonClickListener.clickCount_shoutPostZoomValue / 10);
        GlideApp.with((Context) outer.mContext).load((urlForZoom2))
                .transform(new RoundedCorners(16))
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(zoomedStaticMap);

        // Captured before the seek bar can change the global value, so the cancel button can
        // restore exactly this number.
        int prevPostZoomValue = ImageButtonClickListener.clickCount_shoutPostZoomValue;

        seekBar.setMax(200);
        seekBar.setProgress(ImageButtonClickListener.clickCount_shoutPostZoomValue);
        zoomSelectTextView.setText(String.valueOf(ImageButtonClickListener.clickCount_shoutPostZoomValue));
        seekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this, zoomSelectTextView, zoomedStaticMap));

        cancelButton.setOnClickListener(new ZoomCancelClickListener(this, cancelButton, prevPostZoomValue, viewGroup, diagZoomSelectDialog));

        okButton.setOnClickListener(new ZoomOkClickListener(this, mZoomSelectFrontIcon, okButton, diagZoomSelectDialog, viewGroup));
    }
}
