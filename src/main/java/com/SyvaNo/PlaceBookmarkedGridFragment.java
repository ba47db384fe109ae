/*
 * Hosts the bookmarked places grid, a three-column RecyclerView whose adapter is rebuilt each time
 * the view is created. The shared fragment, its adapter, the activity reference and the click
 * listener are static fields, so getInstance returns one fragment and pushes each new listener
 * into the live adapter. Pause and view destruction forward to the adapter's native ad cleanup,
 * and refresh reloads saved places into the current adapter.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class PlaceBookmarkedGridFragment extends Fragment {

    private static final String TAG = "BookmarkedGridFragment";

    /**
     * Shared by every fragment instance; onCreateView reads mWeakRefActivity and mClickListener,
     * which getInstance or the two-argument constructor set beforehand.
     */
    private static PlaceBookmarkedGridFragment instance;
    private static PlaceBookmarkedGridAdapter mBookmarkPlaceGridAdapter;
    private static WeakReference<Activity> mWeakRefActivity;
    private static PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface mClickListener;
    private LinearLayout mFragTopLayout;
    private RecyclerView mBookmarkPlaceGridRV;
    private GridLayoutManager mBookmarkGridLayoutManager;

    /**
     * Every call replaces the activity reference and listener and pushes the listener into a live
     * adapter. Only the first call, or the first after the fragment is destroyed, creates it.
     */
    public static synchronized PlaceBookmarkedGridFragment getInstance(
            Activity activity,
            Context context,
            PlaceBookmarkedGridAdapter.PlaceBookmarkedGridInterface placeBookmarkedGridInterface) {
        mWeakRefActivity = new WeakReference<>(activity);

        mClickListener = placeBookmarkedGridInterface;

        // Reaches an adapter whose view is already up, so the existing grid uses the new listener
        // on its next tap.
        if (mBookmarkPlaceGridAdapter != null)
            mBookmarkPlaceGridAdapter.updateClickListener(mClickListener);

        if (instance == null) {
            instance = new PlaceBookmarkedGridFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public PlaceBookmarkedGridFragment() {
        // nothing
    }

    public PlaceBookmarkedGridFragment(Activity activity, Context context) {
        mWeakRefActivity = new WeakReference<>(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no live activity reference, no view is built and the fragment shows nothing, so
        // getInstance or the two-argument constructor must run first.
        if(mWeakRefActivity == null || mWeakRefActivity.get() == null)
            return null;

        // Inflate the layout for grid view in fragment
        View rootView = inflater.inflate(R.layout.gr_navi_bookmark_grid_frag, container, false);
        mFragTopLayout = rootView.findViewById(R.id.bookmark_grid_frag);

        int numberOfColumns = 3;
        mBookmarkPlaceGridRV = (RecyclerView) mFragTopLayout.findViewById(R.id.bookmark_grid_RV);
        mBookmarkGridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        // set the layout manager to your recyclerview
        mBookmarkPlaceGridRV.setLayoutManager(mBookmarkGridLayoutManager);

        // Each view gets a new adapter, stored in the static field, so refresh and getInstance
        // reach the adapter of the current view.
        mBookmarkPlaceGridAdapter = new PlaceBookmarkedGridAdapter(getActivity(), getContext(), mClickListener);
        // call recyclerview adapter
        mBookmarkPlaceGridRV.setAdapter(mBookmarkPlaceGridAdapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only the shared instance clears the statics, so destroying any other instance leaves the
        // live listener in place; mWeakRefActivity stays set either way.
        if (instance == this) {
            instance = null;
            mClickListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Ad cleanup runs before the adapter is detached, while the ad view still sits in its
        // card. Nulling the field makes refresh and getInstance skip the adapter until the next
        // onCreateView.
        if(mBookmarkPlaceGridAdapter != null) {
            mBookmarkPlaceGridAdapter.onDestroyNativeAds();
            mBookmarkPlaceGridAdapter = null;
        }

        if(mBookmarkPlaceGridRV != null) {
            // Drops the scroll listeners, pooled holders and child views, then detaches the
            // adapter, so the RecyclerView keeps no holders of it.
            mBookmarkPlaceGridRV.clearOnScrollListeners();
            mBookmarkPlaceGridRV.getRecycledViewPool().clear();
            mBookmarkPlaceGridRV.removeAllViewsInLayout();
            mBookmarkPlaceGridRV.setAdapter(null);
            mBookmarkPlaceGridRV = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pausing destroys the current ad and its view; no new ad is requested until
        // onDestroyNativeAds has cleared the kept view.
        if(mBookmarkPlaceGridAdapter != null)
            mBookmarkPlaceGridAdapter.onPauseNativeAds();

        super.onPause();
    }

    public void refresh() {

        // Rereads SharedPreference and redraws the whole grid. It does nothing when no view
        // exists, and a failed parse leaves the previous list on screen.
        if(mBookmarkPlaceGridAdapter != null) {
            mBookmarkPlaceGridAdapter.LoadBookmarkedPlaceList();
            mBookmarkPlaceGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
