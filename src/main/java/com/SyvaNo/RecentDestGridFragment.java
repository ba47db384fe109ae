/*
 * Hosts the recent destination grid as one shared fragment: getInstance returns the same instance
 * until it is destroyed. onCreateView builds a three-column grid around a new
 * RecentDestGridAdapter. onPause and onDestroyView pass native ad cleanup on to the adapter, and
 * refresh rereads the stored list. The activity reference, adapter and listener are static, so
 * they are shared across instances.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class RecentDestGridFragment extends Fragment {
    private static final String TAG = "RecentDestGridFragment";
    private static WeakReference<Activity> mWeakRefActivity;
    private static RecentDestGridFragment instance = null;
    private RecyclerView mRecentDestGridNearbyRV;
    private GridLayoutManager mRecentDestGridLayoutManager;
    private LinearLayout mFragTopLayout;
    private static RecentDestGridAdapter mRecentDestGridAdapter;
    private static RecentDestGridAdapter.RecentDestGridInterface  mClickListener;

    public RecentDestGridFragment() {
    }

    /**
     * Sets only the static activity reference; the instance is not recorded as the shared one.
     */
    public RecentDestGridFragment(Activity activity, Context context) {
        mWeakRefActivity = new WeakReference<>(activity);
    }

    /**
     * Returns the same fragment until it is destroyed. The static listener and any live adapter are updated
     * first, so clicks go to the latest caller.
     */
    public static synchronized RecentDestGridFragment getInstance(Activity activity,
                                                                  Context context,
                                                                  RecentDestGridAdapter.RecentDestGridInterface listener) {
        mWeakRefActivity = new WeakReference<>(activity);
        mClickListener = listener;
        if(mRecentDestGridAdapter != null) {
            mRecentDestGridAdapter.updateClickListener(listener);
        }
        if( instance == null ) {
            instance = new RecentDestGridFragment();
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without an activity from getInstance or the constructor, no view is built and the
        // fragment stays empty.
        if( mWeakRefActivity == null || mWeakRefActivity.get() == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.gr_navi_recent_dest_grid_frag,container,false);
        // Recent Destination Grid Frag View
        mFragTopLayout = view.findViewById(R.id.recent_dest_grid_frag);
        // Recent Destination Grid Frag RecyclerView
        mRecentDestGridNearbyRV = mFragTopLayout.findViewById(R.id.recent_dest_grid_RV);
        // Recent Destination Grid Frag LayoutManager
        mRecentDestGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecentDestGridNearbyRV.setLayoutManager(mRecentDestGridLayoutManager);
        // Recent Destination Grid Frag Adapter
        mRecentDestGridAdapter = new RecentDestGridAdapter(getActivity(), getContext(), mClickListener);
        mRecentDestGridNearbyRV.setAdapter(mRecentDestGridAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the shared instance clears the statics, so destroying any other instance leaves the
        // current listener in place.
        if (instance == this) {
            instance = null;
            mClickListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mRecentDestGridAdapter != null) {
            mRecentDestGridAdapter.onPauseNativeAds();
        }
        super.onPause();
    }

    //clean up the RecyclerView
    @Override
    public void onDestroyView() {
        if (mRecentDestGridAdapter != null) { // Destroy the native ads together with the view
            mRecentDestGridAdapter.onDestroyNativeAds();
            // With the adapter null, refresh and getInstance skip it until onCreateView builds a
            // new one.
            mRecentDestGridAdapter = null;
        }
        if (mRecentDestGridNearbyRV != null) {
            mRecentDestGridNearbyRV.clearOnScrollListeners();
            mRecentDestGridNearbyRV.getRecycledViewPool().clear();
            mRecentDestGridNearbyRV.removeAllViewsInLayout();
            // Detaching the adapter lets the RecyclerView release its tiles before the reference
            // is dropped.
            mRecentDestGridNearbyRV.setAdapter(null);
            mRecentDestGridNearbyRV = null;
        }
        super.onDestroyView();
    }

    // Method to refresh the list after there is a change of array list in sharePref
    public void refresh() {
        // Does nothing while no view exists, for example before onCreateView or after
        // onDestroyView.
        if (mRecentDestGridAdapter != null) {
            mRecentDestGridAdapter.LoadRecentDestinationList();
            mRecentDestGridAdapter.notifyDataSetChanged();
        }
    }
}
