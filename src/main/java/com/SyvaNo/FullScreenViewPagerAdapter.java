/*
 * Pager adapter that shows one photo page per bitmap in MainActivity's static photo list, reading
 * that list on every call instead of keeping its own copy, and reports zero pages when the list is
 * null.
 */
package com.SyvaNo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenViewPagerAdapter extends PagerAdapter {

    private Activity mActivity;

    public FullScreenViewPagerAdapter(Activity act) {
        mActivity = act;
    }

    protected void clearItems() {

        // This clears the shared list itself, so every other reader of it sees it empty as well.
        if (MainActivity.mStaticGlobalPhotoList != null)
            MainActivity.mStaticGlobalPhotoList.clear();
    }

    @Override
    public int getCount() {

        if (MainActivity.mStaticGlobalPhotoList != null) {

            return MainActivity.mStaticGlobalPhotoList.size();
        }
        else {

            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the inflated root view as
        // the page key.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The page is inflated without attaching so it can be added to the pager explicitly below;
        // position must be below the list's current size.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.place_fullscreen_photo_view, container, false);
        TouchImageView photo = rootView.findViewById(R.id.fullscreen_imageview);

        Bitmap bmp = MainActivity.mStaticGlobalPhotoList.get(position);
        photo.setImageBitmap(bmp);

        ((ViewPager) container).addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
