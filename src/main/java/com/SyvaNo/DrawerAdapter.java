/*
 * Builds drawer rows from parallel arrays giving an icon resource, a title, a "new" flag and a
 * ready flag per position. The row count comes from the title array, so the other arrays must be
 * at least as long. Each row shows an update badge when its new flag is set and a lock icon when
 * its ready flag is clear. The row whose icon is the notification drawable swings, and
 * stopNotiIconSwingAnim ends that animation.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerAdapter extends BaseAdapter {
    private Context mContext;
    private Activity mActivity;
    private int[] mIcon;
    private String[] mTitle;
    private boolean[] mUpdateNewOrNot;
    private boolean[] mFunctionPrepared;
    private ImageView mNotiSwingAnimIcon;

    public DrawerAdapter(Activity activity, Context context,
                         int[] icon, String[] title,
                         boolean[] newOrNot, boolean[] ableOrNot) {
        mActivity = activity;
        mContext = context;
        mIcon = icon;
        mTitle = title;
        mUpdateNewOrNot = newOrNot;
        mFunctionPrepared = ableOrNot;
        mNotiSwingAnimIcon = null;
    }

    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to recycle; the badge and lock visibility
        // are set on both branches, so recycled rows don't keep a stale state.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_icon_title_basic_include, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.front_icon);
        TextView title = convertView.findViewById(R.id.attribution_text);
        ImageView update = convertView.findViewById(R.id.back_top_icon);
        ImageView lock = convertView.findViewById(R.id.back_icon);

        icon.setImageResource(mIcon[position]);
        title.setText(mTitle[position]);

        // Only the most recently bound notification row is remembered, so stopNotiIconSwingAnim
        // can reach just that icon.
        if (mIcon[position] == R.drawable.notification) {
            icon.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.swing));
            mNotiSwingAnimIcon = icon;
        }

        if(mUpdateNewOrNot[position]) { // need to display "new" update
            update.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.GONE);
        }

        if(mFunctionPrepared[position]) { // functional prepared
            lock.setVisibility(View.GONE);
        } else {
            lock.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Does nothing when no icon is remembered or the icon has no animation; otherwise it cancels
     * and clears the animation and forgets the view.
     */
    public void stopNotiIconSwingAnim() {
        if (mNotiSwingAnimIcon != null && mNotiSwingAnimIcon.getAnimation() != null) {
            mNotiSwingAnimIcon.getAnimation().cancel();
            mNotiSwingAnimIcon.clearAnimation();
            mNotiSwingAnimIcon = null;
        }
    }
}
