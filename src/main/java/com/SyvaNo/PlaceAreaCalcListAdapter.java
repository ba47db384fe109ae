/*
 * Shows the saved area measurements as a RecyclerView list with a banner row inserted at a fixed
 * interval, and keeps the list in SharedPreference as Gson JSON plus a separate element count. The
 * constructor picks the interval and loads the stored list. getItemCount, getItemViewType and
 * getAdjustedPosition must agree, because row positions count banners and list indexes do not. Row
 * taps pass an entry to the PlaceAreaCalculationManager, the edit button starts the rename chain,
 * and the back icon deletes the entry and rewrites storage.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaceAreaCalcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AreaCalcListAdapter";

    private static final int TOTAL_NUMBER_OF_AREA_LIST = 77;
    /**
     * Rows between banners; static, so every instance shares the value set by the latest
     * constructor, and 0 turns banners off everywhere in the adapter.
     */
    private static int MODULAR_NUM_OF_AD = 7;
    /**
     * Stays null until LoadPlaceAreaList finds stored data; indexed by list index, not row
     * position.
     */
    protected ArrayList<PlaceAreaElement> mPlaceAreaList;
    protected static int mPlaceAreaTotalNumber; // List total number
    Context mContext;
    Activity mActivity;
    private PlaceAreaCalculationManager mPACMan;
    private LayoutInflater mInflater;
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int BANNER_AD_VIEW_TYPE = 3;
    private ArrayList<AreaCalcBannerAdViewHolder> mAdViewHolderArray;

    public PlaceAreaCalcListAdapter(Activity activity, Context context, PlaceAreaCalculationManager placeAreaCalculationManager) {
        mActivity = activity;
        mContext = context;
        mPACMan = placeAreaCalculationManager;
        mInflater = LayoutInflater.from(mContext);
        mAdViewHolderArray = new ArrayList<>();
        // The interval becomes 0 only when this counter equals the integer parsed from the
        // gr_inapp_purchase_800 resource, which must parse as an int; otherwise it is 7.
        if (ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
            MODULAR_NUM_OF_AD = 0;
        } else {
            MODULAR_NUM_OF_AD = 7;
        }
        // When nothing is stored, mPlaceAreaList stays null and getItemCount reports no rows.
        LoadPlaceAreaList();
    }

    /**
     * Subtracts one for each full interval before the position: with interval 7, position 6 maps
     * to 6, position 7 is a banner, position 8 maps to 7 and position 15 maps to 13. Only
     * meaningful for positions that getItemViewType reports as DEFAULT.
     */
    private int getAdjustedPosition(final int position) {
        if (MODULAR_NUM_OF_AD == 0) {
            return position;
        }

        int adjustPosition = position - ((position) / MODULAR_NUM_OF_AD);
        return adjustPosition;
    }

    /**
     * One saved area, stored through Gson by its fields. The no-arg constructor starts with an
     * empty outline list rather than null.
     */
    public static class  PlaceAreaElement {

        protected String placeID;

        protected LatLng placeLatLng;

        protected  String placeLastDateTime;

        protected String placePrimaryText;

        protected String placeSecondaryText;

        protected ArrayList<LatLng> placeAreaPolylines;

        public PlaceAreaElement() {
            this.placeID = null;
            this.placeLatLng = null;
            this.placeLastDateTime = null;
            this.placePrimaryText = null;
            this.placeSecondaryText = null;
            this.placeAreaPolylines = new ArrayList<>();
        }

        /**
         * Builds a new list holding the same LatLng objects, so later changes to the caller's list
         * don't reach this element.
         */
        public void SetPolylines(ArrayList<LatLng> orgPolylineArrayList) {
            this.placeAreaPolylines = new ArrayList<>();
            this.placeAreaPolylines.addAll(orgPolylineArrayList);
        }

        @Override
        public String toString() {
            return this.placePrimaryText;
        }

        /**
         * Copies the point into a new LatLng and the outline into a new list; a null point stays
         * null, but polylineArray must not be null.
         */
        public PlaceAreaElement(String placeID, LatLng placeLatLng, String placeLastDateTime, String placePrimaryText, String placeSecondaryText, ArrayList<LatLng> polylineArray) {
            this.placeID = placeID;
            if (placeLatLng != null) {
                this.placeLatLng = new LatLng(placeLatLng.latitude, placeLatLng.longitude);
            } else {
                this.placeLatLng = null;
            }
            this.placeLastDateTime = placeLastDateTime;
            this.placePrimaryText = placePrimaryText;
            this.placeSecondaryText = placeSecondaryText;
            this.placeAreaPolylines = new ArrayList<>();
            this.placeAreaPolylines.addAll(polylineArray);
        }
    }

    public class AreaCalcViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mParentLayout;
        public ImageView mFrontIcon;
        public LinearLayout mAreaElementTextBlock;
        public TextView mAreaName;
        public ImageView mEditAreaNameButton;
        public TextView mAreaAddress;
        public ImageView mBackIcon;

        public AreaCalcViewHolder(final View view) {
            super(view);
            mParentLayout = view.findViewById(R.id.area_element_view);
            mFrontIcon = view.findViewById(R.id.area_front_icon);
            mAreaElementTextBlock = view.findViewById(R.id.area_textBlock);
            mAreaName = view.findViewById(R.id.area_name);
            mEditAreaNameButton = view.findViewById(R.id.edit_area_name_button);
            mAreaAddress = view.findViewById(R.id.area_address);
            mBackIcon = view.findViewById(R.id.area_back_icon);
        }
    }

    /**
     * Stores an area at the front of the saved list, newest first; an element without outline
     * points is ignored. placeIndex is the stored entry to replace, or negative to insert. When
     * storage holds entries, a stored element with the same name overrides it, and the last match
     * wins, so saving an area with the same name twice leaves one entry. Only preferences change;
     * mPlaceAreaList picks this up on the next LoadPlaceAreaList.
     */
    public void CheckAndSavePlaceAreaResult(PlaceAreaElement placeAreaElement, int placeIndex) {
        ArrayList<LatLng> polylineList = placeAreaElement.placeAreaPolylines;
        if (polylineList != null && polylineList.size() != 0) {
            mPlaceAreaTotalNumber = SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0);
            ArrayList<PlaceAreaElement> placeAreaElementsList = null;
            final Type listType = new TypeToken<List<PlaceAreaElement>>() {}.getType();

            if (mPlaceAreaTotalNumber != 0) {
                // "empty" is the default for missing JSON; a non-zero count with no JSON starts a
                // fresh list.
                final String listFromJson = SharedPreference.read(SharedPreference.PLACE_AREA_LIST, "empty");

                if (!listFromJson.equals("empty")) {
                    placeAreaElementsList = new Gson().fromJson(listFromJson, listType);
                } else {
                    placeAreaElementsList = new ArrayList<>();
                }

                for (int i = 0; i < placeAreaElementsList.size(); i++) {
                    String listElementName = placeAreaElementsList.get(i).placePrimaryText;
                    if (listElementName != null && listElementName.equals(placeAreaElement.placePrimaryText)) {
                        placeIndex = i;
                    }
                }

            } else {
                placeAreaElementsList = new ArrayList<>();
            }

            if (placeIndex < 0) {
                placeAreaElementsList.add(0, placeAreaElement);
            } else {
                // A non-negative index must lie inside the list, or remove throws; the element is
                // then re-added at index 0, which moves it to the top.
                placeAreaElementsList.remove(placeIndex);
                placeAreaElementsList.add(0, placeAreaElement);
            }

            String listSaveToJson = new Gson().toJson(placeAreaElementsList);
            SharedPreference.write(SharedPreference.PLACE_AREA_LIST, listSaveToJson);
            SharedPreference.write(SharedPreference.PLACE_AREA_NUMBER, placeAreaElementsList.size());
        }
    }

    /**
     * Replaces mPlaceAreaList only when the stored count is non-zero and JSON exists; otherwise
     * the previous list, or null, remains. Observers are not notified here.
     */
    public void LoadPlaceAreaList() {

        mPlaceAreaTotalNumber = SharedPreference.read(SharedPreference.PLACE_AREA_NUMBER, 0);
        final Type listType = new TypeToken<List<PlaceAreaElement>>() {}.getType();

        if (mPlaceAreaTotalNumber != 0) {
            final String listFromJson = SharedPreference.read(SharedPreference.PLACE_AREA_LIST, "empty");
            if (!listFromJson.equals("empty")) {
                mPlaceAreaList = new Gson().fromJson(listFromJson, listType);
            }
        }
    }

    /**
     * Takes a list index directly, so a row position after the first banner must be adjusted
     * first.
     */
    public PlaceAreaElement getItem(final int position) {
        return mPlaceAreaList.get(position);
    }

    @Override
    public int getItemCount() {
        int nonAdViewCount = 0;
        if (this.mPlaceAreaList != null) {
            if (this.mPlaceAreaList.size() > 0) {
                if (MODULAR_NUM_OF_AD > 0 && this.mPlaceAreaList.size() > MODULAR_NUM_OF_AD) {
                    // Adds one row per banner, and only for lists longer than one interval: 10
                    // entries give (10 + 10/7)/7 = 11/7 = 1 banner, so 11 rows with the banner at
                    // position 7; 7 entries give none.
                    nonAdViewCount = (this.mPlaceAreaList.size() + this.mPlaceAreaList.size() / MODULAR_NUM_OF_AD) / MODULAR_NUM_OF_AD;
                }
            }
            return this.mPlaceAreaList.size() + nonAdViewCount;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces DEFAULT and BANNER, the two cases handled below.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view = mInflater.inflate(R.layout.show_area_calculation, parent, false);
                viewHolder = new AreaCalcViewHolder(view);
                break;
            case BANNER_AD_VIEW_TYPE:
                view = mInflater.inflate(R.layout.show_area_calculation_banner_ad, parent, false);
                AreaCalcBannerAdViewHolder adHolder = new AreaCalcBannerAdViewHolder(view);
                viewHolder = adHolder;
                // Stays in the array until clearAdapterAds, so each created banner can be
                // released.
                mAdViewHolderArray.add(adHolder);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Requests its ad once, when the holder is built rather than on each bind. The listener shows
     * the ad and its underline after a successful load.
     */
    public class AreaCalcBannerAdViewHolder extends RecyclerView.ViewHolder {

        private AdView mAdView;
        private AdRequest mAdRequest;

        private View mUnderLine;

        public AreaCalcBannerAdViewHolder(@NonNull final View itemView) {
            super(itemView);

            mAdView = itemView.findViewById(R.id.area_calc_banner);
            mUnderLine = itemView.findViewById(R.id.view_underline);

            mAdRequest = new AdRequest.Builder().build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    loadAdError.toString();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // clearAdapterAds sets mAdView to null, and this check keeps a late callback
                    // from using it.
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                        mUnderLine.setVisibility(View.VISIBLE);
                    }
                }
            });

            mAdView.loadAd(mAdRequest);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // With interval 7, banners sit at positions 7, 14, 21 and so on. The position > 1 test
        // keeps position 0, where 0 % 7 is also 0, as a data row, and an interval of 0 stops the
        // modulo before it divides by zero.
        if (position > 1 && MODULAR_NUM_OF_AD > 0 && position % MODULAR_NUM_OF_AD == 0) {

            viewType = BANNER_AD_VIEW_TYPE;

        } else {

            viewType = DEFAULT_VIEW_TYPE;
        }

        return viewType;
    }

    /**
     * Detaches, destroys and hides every tracked banner, drops its references, then empties the
     * tracking array.
     */
    protected void clearAdapterAds() {
        if (mAdViewHolderArray != null) {
            if (mAdViewHolderArray.size() > 0) {
                int n = mAdViewHolderArray.size();
                for (AreaCalcBannerAdViewHolder holder : mAdViewHolderArray) {
                    if (holder != null) {
                        holder.mAdView.setAdListener(null);
                        holder.mAdView.destroy();
                        holder.mAdView.setVisibility(View.GONE);
                        holder.mAdView = null;
                        holder.mAdRequest = null;
                    }
                }
                mAdViewHolderArray.clear();
            }
        }
    }

    /**
     * Empties the list in place without notifying observers.
     */
    public void clearList() {
        if (mPlaceAreaList != null) {
            if (mPlaceAreaList.size() > 0) {
                mPlaceAreaList.clear();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Banner rows need no binding because their ad was requested in the holder constructor.
        if (holder.getItemViewType() == DEFAULT_VIEW_TYPE) {
            AreaCalcViewHolder areaViewHolder = ((AreaCalcViewHolder) holder);
            // Computed once per bind and captured by the listeners below, so a tap uses this
            // bind's index.
            int adjustedPosition = getAdjustedPosition(position);

            areaViewHolder.mAreaName.setText(mPlaceAreaList.get(adjustedPosition).placePrimaryText);
            areaViewHolder.mAreaAddress.setText(mPlaceAreaList.get(adjustedPosition).placeSecondaryText);

            // Icon, name and address taps do the same thing: animate the front icon, then after
            // 250 ms send this entry's name, address, point and outline to the manager. The entry
            // is looked up by index when the delay ends, not when the tap happens.
            areaViewHolder.mFrontIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mFrontIcon);
                    areaViewHolder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylineAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250L);
                }
            });

            areaViewHolder.mAreaName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mFrontIcon);
                    areaViewHolder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylineAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250L);
                }
            });

            areaViewHolder.mAreaAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mFrontIcon);
                    areaViewHolder.mFrontIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPACMan.setTitleAndAddr(mPlaceAreaList.get(adjustedPosition).placePrimaryText, mPlaceAreaList.get(adjustedPosition).placeSecondaryText);
                            mPACMan.DrawListPolylineAndMarkers(mPlaceAreaList.get(adjustedPosition).placeLatLng, mPlaceAreaList.get(adjustedPosition).placeAreaPolylines);
                        }
                    }, 250L);
                }
            });

            areaViewHolder.mEditAreaNameButton.setOnClickListener(new EditNameClickListener(this, areaViewHolder, adjustedPosition));

            // BACK ICON
            final PlaceAreaElement boundElement = mPlaceAreaList.get(adjustedPosition);
            // Captures the element rather than the index. remove(Object) matches with equals,
            // which PlaceAreaElement does not override, so it matches by identity. A repeated tap
            // finds nothing, returns false and skips the save. A successful removal writes the
            // list and its new count, then rebinds every row, because banner positions shift.
            areaViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateHelper.ClickIconScaleUpDownAlpha(areaViewHolder.mBackIcon);
                    areaViewHolder.mBackIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlaceAreaList.remove(boundElement)) {
                                String listSaveToJson = new Gson().toJson(mPlaceAreaList);
                                SharedPreference.write(SharedPreference.PLACE_AREA_LIST, listSaveToJson);
                                SharedPreference.write(SharedPreference.PLACE_AREA_NUMBER, mPlaceAreaList.size());
                                notifyDataSetChanged();
                            }
                        }
                    }, 250L);
                }
            });
        }
    }
}
