/*
 * Fills a list view with rows built from two parallel string arrays, one title and one description
 * per position. getView reuses the recycled row or inflates a new one, then writes the title and
 * description for that index into the row's two text views.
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

public class TitleDescriptionCheckMarkListAdapter extends BaseAdapter {

  private Activity mActivity;
  private Context mContext;
  private String[] mTitle;
  private String[] mDescription;

  public TitleDescriptionCheckMarkListAdapter(Activity activity, Context context, String[] mainTitle, String[] description){

    this.mActivity = activity;
    this.mContext = context;
    this.mTitle = mainTitle;
    this.mDescription = description;

  }

  @Override
  public int getCount() {
    // The count comes from the titles alone. The description array must be at least as long, or
    // getView throws for the extra positions.
    return mTitle.length;
  }

  @Override
  public Object getItem(int i) {
    // Always returns null. Callers read row data through getItemTitle and getItemDescription
    // instead.
    return null;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  public String getItemDescription(int i) {
    return mDescription[i];
  }

  public String getItemTitle(int i) {
    return mTitle[i];
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    View rowView = view;
    // we recycle views
    if(rowView == null)
    {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      // The row is not attached to the parent here because the list view attaches the returned row
      // itself.
      rowView = inflater.inflate(R.layout.show_title_description_conf_1radiobutton_include,viewGroup,false);
    }
    TextView frontIcon=rowView.findViewById(R.id.front_icon);
    TextView textDescription=rowView.findViewById(R.id.attribution_text);
    ImageView backIcon=rowView.findViewById(R.id.back_icon);

    frontIcon.setText(mTitle[i]);
    textDescription.setText(mDescription[i]);

    return rowView;

  }

}
