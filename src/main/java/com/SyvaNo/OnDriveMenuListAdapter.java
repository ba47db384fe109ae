/*
 * Feeds a list menu from three parallel arrays: icon resource ids, titles and per-row flags, all
 * indexed by row position. getCount takes the row count from the titles, and getView inflates or
 * reuses a row, fills its icon and text, shows the trailing icon only when the row's flag is
 * false, and hides the underline on the last row.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class OnDriveMenuListAdapter extends BaseAdapter {

    // titles shown in the list
    private String[] mTitle;
    /**
     * Icon resource ids, read at the same positions as mTitle.
     */
    private int[] mIcon;
    private boolean[] mFunctionPrepared;

    private Activity mActivity;
    private Context mContext;

    public OnDriveMenuListAdapter(Activity activity, Context context, int[] icon, String[] title, boolean[] functionPrepared) {

        mActivity = activity;
        mContext = context;
        mIcon = icon;
        mTitle = title;
        mFunctionPrepared = functionPrepared;
    }

    @Override
    public int getCount() {

        // Only the title array sets the row count, so mIcon and mFunctionPrepared must be at least
        // as long or getView throws ArrayIndexOutOfBoundsException.
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; callers identify a row by its position, which getItemId
        // returns unchanged.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps whatever visibility it had before, which is why both visibilities
        // below are set on every call.
        if( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.show_icon_title_on_drive_menu_include, parent, false);
        }

        ImageView frontIcon = (ImageView) convertView.findViewById(R.id.front_icon);

        TextView attributionText = (TextView) convertView.findViewById(R.id.attribution_text);

        ImageView backIcon = (ImageView) convertView.findViewById(R.id.back_icon);

        View styledUnderLine = convertView.findViewById(R.id.under_line);

        frontIcon.setImageResource(mIcon[position]);
        attributionText.setText(mTitle[position]);

        if (mFunctionPrepared[position]) {
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }

        // Only the last row drops its underline; with 4 titles, position 3 hides it and positions
        // 0 to 2 show it.
        if (position == mTitle.length-1) {
            styledUnderLine.setVisibility(View.GONE);
        } else {
            styledUnderLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
