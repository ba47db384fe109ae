/*
 * Supplies list rows that pair an icon resource with a text, inflating one layout per row and
 * refilling recycled views. The arrays are held by reference, so changes made to them by the
 * caller show on the next redraw.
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

/**
 * Backed by two parallel arrays: row i shows the icon mIcon[i] and the text mTitle[i]. The list
 * dialog shows the check mark of the chosen row.
 */
public class IconTextCheckMarkListAdapter extends BaseAdapter {

    private Context mContext;
    private Activity mActivity;
    private Integer mIcon[];
    private String mTitle[];

    public IconTextCheckMarkListAdapter(Activity activity, Context context, Integer icon[], String title[]) {
        mActivity = activity;
        mContext = context;
        mIcon = icon;
        mTitle = title;
    }

    @Override
    public int getCount() {
        // The row count comes from the titles, so mIcon needs at least as many entries.
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers map a clicked position back to their own arrays.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change if the arrays are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is offered. attachToRoot is false because the list
        // view adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.show_icon_title_basic_include, parent, false);
        }
        ImageView icon = view.findViewById(R.id.front_icon);
        TextView title = view.findViewById(R.id.attribution_text);
        // Entries are drawable resource ids, and a null entry throws when it is unboxed.
        icon.setImageResource(mIcon[position]);
        title.setText(mTitle[position]);
        return view;
    }
}
