/*
 * Binds place review records to list rows, for either the nearby detail screen or another screen,
 * chosen by the tag string. Each row shows the author, photo, rating, formatted time and text, and
 * carries a share button and a translate button. Share captures the row as a bitmap, saves it
 * through the ResourceFileManager and sends it through a chooser with the place's name, type,
 * address and links. Translate is delegated to TranslateClickListener, which reads mActivity,
 * mContext and mToast from this adapter.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserReviewListViewAdapter extends ArrayAdapter<PlaceDetailJSONParser.review> {

    private ResourceFileManager mResFileManager;
    /**
     * Package-visible, like mContext and mToast, so the translate classes can reach it; the share
     * action also casts it to MainActivity.
     */
    Activity mActivity;
    Context mContext;
    Toast mToast;

    private String mName;
    private String mAddress;
    private String mType;
    private LatLng mLatLng;

    /**
     * The same list handed to ArrayAdapter, so getView indexes the same entries the superclass
     * counts.
     */
    private List<PlaceDetailJSONParser.review> userReviewList = new ArrayList<>();

    private SimpleDateFormat mSimpleDateFormat;

    /**
     * "nearby" picks the nearby detail progress bar during share; any other value picks the global
     * one in MainActivity.
     */
    private String nearby_or_place;

    public UserReviewListViewAdapter(Activity activity, @NonNull Context context, String name, String address, String type, LatLng latlng, List<PlaceDetailJSONParser.review> reviewList, ResourceFileManager resFileManager, String tag, Toast toast) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's.
        super(context, 0 , reviewList);
        mActivity = activity;
        mContext = context;
        mToast=toast;
        mName = name;
        mAddress = address;
        mType = type;
        mLatLng = latlng;
        mResFileManager = resFileManager;
        userReviewList = reviewList;
        nearby_or_place = tag;
        // The pattern gives the abbreviated month, day and year, then the AM/PM marker and a
        // 12-hour time, in the default locale.
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
    }

    /**
     * Copies the view's drawing cache into an RGB_565 bitmap before the cache is destroyed, so the
     * returned bitmap stays usable, then turns caching off again.
     */
    private Bitmap captureView(View view) {
        //copy the view's drawing cache into a bitmap
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap= view.getDrawingCache().copy(Bitmap.Config.RGB_565,false);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    protected List getList(){

        return userReviewList;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable final View listItemView, @NonNull final ViewGroup parent) {

        View listItem = listItemView;
        // Only freshly inflated rows get the not_translated tag; a recycled row keeps whatever tag
        // it already had.
        if(listItem == null)
        {

            listItem = LayoutInflater.from(mContext).inflate(R.layout.show_place_attribution_review_include,parent,false);
            listItem.setTag("not_translated");

        }
        /************* Widget Setting ***************/
        final PlaceDetailJSONParser.review currentReview = userReviewList.get(position);

        ImageView profile_photo = listItem.findViewById(R.id.profile_photo);
        TextView user_name = listItem.findViewById(R.id.user_name);
        View star_include = listItem.findViewById(R.id.review_star_include);
        RatingBar rating_bar = star_include.findViewById(R.id.only_star_bar);

        TextView timeOrRel_Time = listItem.findViewById(R.id.review_date);
        TextView review_description = listItem.findViewById(R.id.review_description_text);

        final ImageView shareButton = listItem.findViewById(R.id.review_share_button);
        ImageView translateButton = listItem.findViewById(R.id.review_translation_button);


        // A final copy of the reassigned listItem, so the anonymous listener and
        // TranslateClickListener can capture it.
        final View finalListItem = listItem;

        // Listeners are set again on every bind, so a recycled row's buttons act on the review now
        // at this position.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(shareButton,1.3f,1f,20,100);
                // The 280 ms delay lets the button animation play before the capture and the
                // chooser.
                shareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity)mActivity).loadModeChangeAD();
                        // The row bitmap is saved under index 8, and the URIs for indexes 8 and 6
                        // are then shared together as two images.
                        Bitmap ConvertViewToBitmap=captureView(finalListItem);
                        mResFileManager.saveBitmap(ConvertViewToBitmap,8);
                        ArrayList<Uri> images = new ArrayList<>();
                        Uri uri1 = mResFileManager.getURI(8);
                        Uri uri2 = mResFileManager.getURI(6);
                        images.add(uri1);
                        images.add(uri2);

                        //adding links to share
                        String content_title = mContext.getResources().getString(R.string.share_review_title);
                        String name = mName;
                        String type = mType;
                        String address = mAddress;
                        // The map link is built from the place's latitude and longitude; the app
                        // link uses this app's package name.
                        String MapLink = "https://maps.google.com/maps?q="+mLatLng.latitude+","+mLatLng.longitude+"&iwloc=A";
                        String appLink = "https://play.google.com/store/apps/details?id="+mContext.getPackageName();
                        // The body is a blank line, then name, type and address on separate lines,
                        // then each labelled link after a blank line.
                        String text = "\n"+name+"\n"+type+"\n"+address+"\n\n"+
                                mContext.getResources().getString(R.string.share_nearby_map_link)+"\n"+MapLink+"\n\n"+
                                mContext.getResources().getString(R.string.share_nearby_app_link)+"\n"+appLink;


                        Intent imageShareintent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        imageShareintent.setType("image/*");
                        // Grants the receiving app read access to the content URIs in the stream.
                        imageShareintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageShareintent.putExtra(Intent.EXTRA_SUBJECT, content_title);
                        imageShareintent.putExtra(Intent.EXTRA_TEXT, text);
                        imageShareintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);

                        // Shows the progress bar of the screen this adapter serves while the
                        // chooser starts.
                        if(nearby_or_place.equals("nearby"))
                        {
                            NearbyPlaceDetailManager.mNearbyDetailShareProgBarContainer.setVisibility(View.VISIBLE);
                            NearbyPlaceDetailManager.mNearbyDetailShareProgBar.setVisibility(View.VISIBLE);
                        }else{
                            MainActivity.mGlobalShareProgBarContainer.setVisibility(View.VISIBLE);
                            MainActivity.mGlobalShareProgBar.setVisibility(View.VISIBLE);
                        }
                        // Cleared right before the chooser is started for a result with request
                        // code 777.
                        MainActivity.mShareIntentConfigActivityFinishFlag = false;
                        mActivity.startActivityForResult(Intent.createChooser(imageShareintent,mContext.getResources().getString(R.string.share_win_title)),777);

                    }
                },280);

            }
        });

        translateButton.setOnClickListener(new TranslateClickListener(UserReviewListViewAdapter.this,translateButton,finalListItem,currentReview,review_description,parent));

        /*************** Widget Data ******************/
        profile_photo.setImageBitmap(currentReview.profile_photo_bitmap);
        user_name.setText(currentReview.author_name );
        rating_bar.setRating( currentReview.rating ) ;

        //Convert unix time to real time and then show
        Double Convtime = (double)currentReview.time*1000;
        timeOrRel_Time.setText(mSimpleDateFormat.format(Convtime));
        review_description.setText( currentReview.text );

        return listItem;
    }


}
