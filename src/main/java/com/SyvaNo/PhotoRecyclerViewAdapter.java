package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

/**
 * Adapter that interleaves banner ad rows with photos. Photos live in
 * MainActivity.mStaticGlobalPhotoList, not in a field here, so all instances share them.
 */
public class PhotoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CWoodPlacePhoto";

    /**
     * Static, so each new adapter overwrites it for every instance. 0 disables ads; otherwise
     * every AD_MOD_NUM-th position from 4 on is an ad.
     */
    private static int MODULAR_NUM_OF_AD;
    private static final int DEFAULT_VIEW_TYPE = 1; // EXAMPLE : set value "1" to DEFAULT VIEW TYPE.
    private static final int BANNER_AD_VIEW_TYPE = 3; // EXAMPLE : set value "3" to BANNER AD VIEW TYPE.
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int AD_MOD_NUM = 4; // 광고 삽입 주기 (포지션 4, 8, 12, ... 에 광고 노출)


    private Bitmap mDummyBitmap;

    private int mResLayout;
    private int mResAdLayout;
    Activity mActivity;
    Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<PhotoBannerAdViewHolder> mAdViewHolderArray;

    private ItemClickListener mClickListener;

    private ImageView.ScaleType mScaleType;
    private boolean mDownloadFinishedFlag;

    // data is passed into the constructor
    public PhotoRecyclerViewAdapter(Activity activity, Context context, int resLayout, int resAdLayout, ArrayList<Bitmap> data, ImageView.ScaleType scaleType) {
        this.mActivity = activity;
        this.mContext = context;
        this.mResLayout = resLayout;
        this.mResAdLayout = resAdLayout;

        this.mInflater = LayoutInflater.from(mContext);
        // Replaces the shared list with a new one holding data's elements, so later changes to
        // data itself are not seen.
        MainActivity.mStaticGlobalPhotoList = new ArrayList<Bitmap>();
        MainActivity.mStaticGlobalPhotoList.addAll(data);

        this.mScaleType = scaleType;
        this.mDownloadFinishedFlag = false;

        this.mAdViewHolderArray = new ArrayList<PhotoBannerAdViewHolder>();

        // 유료회원은 광고 미노출
        if(ImageButtonClickListener.clickCount_inApp800 ==
                Integer.parseInt(this.mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
            // Chosen when the purchase counter equals the gr_inapp_purchase_800 resource. parseInt
            // throws NumberFormatException if that string is not numeric.
            MODULAR_NUM_OF_AD = 0;
        } else {
            MODULAR_NUM_OF_AD = AD_MOD_NUM;
        } // end else
    } // end of public

    /**
     * Maps an adapter position to a photo index by subtracting the ads before it. Ads sit at 4, 8,
     * 12..., so position 9 gives 9 - 9/4 = 7. An ad position gives the index of the photo just
     * before it: 8 gives 6, the same as 7.
     */
    private int getAdjustedPosition(int position) {
        if (MODULAR_NUM_OF_AD == 0) { // 유료회원에게는 처리대상 없음.
            return position;
        } else {
            return position - (position / MODULAR_NUM_OF_AD);
        }
    } // end of private int getAdjustedPosition(int position)

    /**
     * The scale type is applied only in the PhotoViewHolder constructor, so this affects only
     * holders created afterwards.
     */
    protected void changeScaleType(ImageView.ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    /**
     * The listener is detached before destroy so a late onAdLoaded cannot make the card visible
     * again. The list is emptied afterwards, so each holder is released only once.
     */
    protected void clearAdapterAds() {
        if( (mAdViewHolderArray != null) && (mAdViewHolderArray.size() > 0) ) {
            int nTemp = mAdViewHolderArray.size() ;

            for(int i=0; i< nTemp ; i++) {
                PhotoBannerAdViewHolder vh = mAdViewHolderArray.get(i);
                if(vh != null) {
                    vh.mAdView.setAdListener(null);
                    vh.mAdView.destroy();
                    vh.mAdView.setVisibility(View.GONE);

                    vh.mAdRequest = null;
                    vh.mAdView = null;
                }
            } // end for
            mAdViewHolderArray.clear();

        } // end if( (mAdViewHolderArray != null) && (mAdViewHolderArray.size() > 0) ) {
    } // end of protected void clearAdapterAds() {

    public void clearList() {
        if (MainActivity.mStaticGlobalPhotoList != null) {
            MainActivity.mStaticGlobalPhotoList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Loads its ad once, in the constructor; binding never reloads it. The card becomes visible
     * only in onAdLoaded, so after a failure it keeps the visibility it was inflated with.
     */
    public class PhotoBannerAdViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private AdView mAdView;
        private AdRequest mAdRequest;

        public PhotoBannerAdViewHolder(View itemView) {
            super(itemView);
            mCardView = (CardView) itemView.findViewById(R.id.cardview_in_photoCard);
            mAdView = itemView.findViewById(R.id.placePhotoBanner);

            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 광고 로딩이 완료되면 카드를 보이게 한다.
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    mCardView.setVisibility(View.VISIBLE);
                } // end of public void onAdLoaded() {

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    // Code to be executed when an ad request fails.
                    adError.toString();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdClosed() {
                }
            }); // end of mAdView.setAdListener(new AdListener

            mAdView.loadAd(mAdRequest);

        } // end of public PhotoBannerAdViewHolder(View itemView)
    } // end of public class PhotoBannerAdViewHolder extends RecyclerView.ViewHolder {


    // stores and recycles views as they are scrolled off screen
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // 사진 클릭 이벤트를 full-screen 화면 이동으로 활용
        public ImageView mPhotoImageView;
        public CardView mCardView;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            View view = itemView;
            mCardView = (CardView) view.findViewById(R.id.cardview_in_photoCard);
            mPhotoImageView = view.findViewById(R.id.imageview_in_photoCard);
            mPhotoImageView.setScaleType(mScaleType);

            mPhotoImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            cwoodGlobalMethod.preventMultiClick(view) ; // 중복 클릭 방지

            if ((view.getId() == R.id.imageview_in_photoCard) &&
                    mDownloadFinishedFlag) {

                // Clicks are ignored until downloadFinished() is called. The listener receives the
                // raw adapter position, while FullScreenActivity receives the photo index.
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());

                Intent intent = new Intent(mActivity, FullScreenActivity.class);
                // 광고 위치를 제외한 사진 리스트 상의 인덱스를 전달
                int adAdjustedPosition = getAdjustedPosition(getAdapterPosition());
                intent.putExtra("position", adAdjustedPosition);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);

            } // end if (view.getId() == R.id.imageview_in_photoCard)

        } // end of public void onClick(View view) {

    } // end of class PhotoViewHolder extends RecyclerView.ViewHolder

    /**
     * Position 0 is always a photo. With MODULAR_NUM_OF_AD at 0, the modulo is never evaluated,
     * which avoids a division by zero.
     */
    @Override
    public int getItemViewType(int position) {
        // index 0을 제외하고 광고 삽입 주기(4)마다 광고 뷰 타입 반환
        //0%4=0, >> 1%4!=0, >> 2%4!=0, >> 3%4!=0, >> 4%4=0,...,
        // 5%4!=0,>> 6%4!=0, >> 7%4!=0 >>8%4=0

        if( (position == 0) || (MODULAR_NUM_OF_AD <= 0) || (position % MODULAR_NUM_OF_AD != 0) ) { // 유료회원은 MODULAR_NUM_OF_AD = 0
            return DEFAULT_VIEW_TYPE;
        } else {
            return BANNER_AD_VIEW_TYPE;
        }
    } // end of public int getItemViewType(int position)

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view = mInflater.inflate(this.mResLayout, parent, false);
                return new PhotoViewHolder(view);

            case BANNER_AD_VIEW_TYPE:
                View v2 = mInflater.inflate(this.mResAdLayout, parent, false);
                PhotoBannerAdViewHolder vh = new PhotoBannerAdViewHolder(v2);
                mAdViewHolderArray.add(vh);
                return vh;
            default:
                break;

        } // end of switch (viewType)

        // Reached only for view types that getItemViewType never returns.
        return null;
    } // end of public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)

    /**
     * Ad rows need no binding; their ad is requested when the holder is created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {

        switch (vh.getItemViewType()) {
            case DEFAULT_VIEW_TYPE:
                PhotoViewHolder pvh = (PhotoViewHolder)vh;
                int adjustedPosition = getAdjustedPosition(i);
                pvh.mPhotoImageView.setImageBitmap(MainActivity.mStaticGlobalPhotoList.get(adjustedPosition));
                break;

            default:
                break;

        } // end of switch (vh.getItemViewType())

    }


    // total number of cells
    @Override
    public int getItemCount() {
        // Ads are counted only when there are more photos than the interval, so 4 or fewer photos
        // show no ad row. For 10 photos: (10 + 10/4) / 4 = 3 ads at positions 4, 8 and 12, giving
        // 13 rows.
        int nAdsCntFactor = 0;

        if(MainActivity.mStaticGlobalPhotoList != null) {
            if ((MainActivity.mStaticGlobalPhotoList.size() > 0) && (MODULAR_NUM_OF_AD > 0) && (MainActivity.mStaticGlobalPhotoList.size() > MODULAR_NUM_OF_AD))
                nAdsCntFactor = ((MainActivity.mStaticGlobalPhotoList.size() + (MainActivity.mStaticGlobalPhotoList.size() / MODULAR_NUM_OF_AD)) / MODULAR_NUM_OF_AD);

            return MainActivity.mStaticGlobalPhotoList.size() + nAdsCntFactor;
        } else {
            return 0;
        }
    }

    /**
     * Counts photos only, without ad rows, unlike getItemCount.
     */
    public int getPhotoListSize() {
        return MainActivity.mStaticGlobalPhotoList.size();
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    } // end of public interface ItemClickListener


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void downloadFinished() {
        this.mDownloadFinishedFlag = true;
    }

    /**
     * Copies into the shared list rather than keeping photoList, so later changes to the argument
     * are not seen. Does nothing while the shared list is null.
     */
    public void updatePhotoList(ArrayList<Bitmap> photoList) {
        if (MainActivity.mStaticGlobalPhotoList != null) {
            MainActivity.mStaticGlobalPhotoList.clear();
            MainActivity.mStaticGlobalPhotoList.addAll(photoList);
            notifyDataSetChanged();
        }
    }

    // convenience method for getting data at click position
    public Bitmap getItem(int xPos) {

        // Takes a photo index, not an adapter position. Past the last photo, ArrayList.get throws
        // IndexOutOfBoundsException.
        if(xPos < 0 ) return null;

        return MainActivity.mStaticGlobalPhotoList.get(xPos);
    }

}
