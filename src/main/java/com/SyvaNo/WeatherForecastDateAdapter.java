package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one card per forecast entry with its local time, icon, temperature and description.
 */
public class WeatherForecastDateAdapter extends RecyclerView.Adapter<WeatherForecastDateAdapter.ViewHolder> {
    @SuppressWarnings("unused")
    private static final String TAG = "WeatherTimeFrcstAdt";
    private int mListCnt;

    private LayoutInflater mInflater;
    private List<WeatherCurrentJSONParser.commonOWM> mWeatherFrcstList;
    Context mContext;
    Activity mActivity;
    private SimpleDateFormat mSimpleDateFormat;
    private String mTime;

    private String mPackageName;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // under the hood, widget 을 form 을 이루고 있는 xml 구성 요소를 하나로 묶는다.
        public CardView  mCardView;
        public TextView  mDateStamp;
        public ImageView mWeatherIcon;
        public TextView  mTemperature;
        public TextView  mWeatherDescription;

        public ViewHolder(View itemView) {
            super(itemView);

            mCardView = (CardView) itemView.findViewById(R.id.weather_date_cardview);
            mDateStamp = (TextView) itemView.findViewById(R.id.date_time_stamp);
            mWeatherIcon = (ImageView) itemView.findViewById(R.id.date_weather_icon);
            mTemperature = (TextView) itemView.findViewById(R.id.date_weather_temperature);
            mWeatherDescription = (TextView) itemView.findViewById(R.id.date_weather_description);
        }
    }

    // constructor
    public WeatherForecastDateAdapter(Activity activity, Context context,
                                        List<WeatherCurrentJSONParser.commonOWM> forecastList) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWeatherFrcstList = new ArrayList<WeatherCurrentJSONParser.commonOWM>();
        // This is a copy, so later changes to the caller's list do not show up here.
        mWeatherFrcstList.addAll(forecastList);

        // Uses the device's default locale and time zone, so times are shown in local time.
        mSimpleDateFormat = new SimpleDateFormat("EEE, MMM d  HH:mm");

        mTime = "";

        mPackageName = mContext.getPackageName();
    }

    /**
     * Clears only this adapter's copy, then redraws.
     */
    protected void clearList() {
        if (mWeatherFrcstList != null) {
            mWeatherFrcstList.clear();
            notifyDataSetChanged();
        }
    }

    public WeatherCurrentJSONParser.commonOWM getItem(int id) {
        return mWeatherFrcstList.get(id);
    }

    // Called when RecyclerView needs a new ViewHolder of the given type to represent an item.
    // This new ViewHolder should be constructed with a new View that can represent the items
    // of the given type. You can either create a new View manually or inflate it from an
    // XML layout file.
    @Override
    public WeatherForecastDateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = mInflater.inflate(R.layout.weather_date_element_card, parent, false);

        return new ViewHolder(view);
    }

    // Called by RecyclerView to display the data at the specified position.
    // This method should update the contents of the ViewHolder.itemView to reflect the item at
    // the given position
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // dt is in seconds. For example, 1700000000 becomes 1700000000000 ms before formatting.
        long millisecond = (long) (mWeatherFrcstList.get(position).dt * (double) 1000);
        mTime = mSimpleDateFormat.format(millisecond);
        holder.mDateStamp.setText(mTime);

        // For iconID "abc" this looks up drawable owm_abc. An unknown name gives id 0, which
        // leaves the icon empty.
        String fName = "owm_"+mWeatherFrcstList.get(position).iconID;
        int iID = mContext.getResources().getIdentifier(fName, "drawable", mPackageName);
        holder.mWeatherIcon.setImageResource(iID);

        double tempDouble = mWeatherFrcstList.get(position).temp; // degree Celsius (도씨 기준 값)
        double temperatureValue = Math.round(tempDouble);
        String  temperatureStr = "";

        // celsius to fahrenheit 변환
        if(ImageButtonClickListener.clickCount_metric == 1) {
            // °F = (°C × 9/5) + 32
            temperatureValue = Math.round(tempDouble * 9.0 / 5.0 + 32.0);
            temperatureStr = String.format("%.0f\u2109", temperatureValue);
        }
        else {
            temperatureValue = Math.round(mWeatherFrcstList.get(position).temp);
            temperatureStr = String.format("%.0f\u2103", temperatureValue);
        }

        holder.mTemperature.setText(temperatureStr);

        holder.mWeatherDescription.setText(mWeatherFrcstList.get(position).weather_desc);
        // Selecting the view is what starts a marquee scroll, if the layout uses marquee
        // ellipsizing for long descriptions.
        holder.mWeatherDescription.setSelected(true);
    }

    // Returns the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mWeatherFrcstList.size();
    }
}
