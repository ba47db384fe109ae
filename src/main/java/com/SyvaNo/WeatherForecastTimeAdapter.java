/*
 * Feeds a RecyclerView one card per forecast entry (commonOWM). Each card shows the entry's time
 * as HH:mm, its main weather text with a drawable icon picked by name, and the temperature rounded
 * to a whole degree. The adapter keeps its own copy of the list given at construction, so later
 * changes to the caller's list are not seen; clearList empties that copy and refreshes the view.
 * The unit comes from the shared static ImageButtonClickListener.clickCount_metric and is read on
 * every bind, so rows already shown change unit only when they are rebound.
 */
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

public class WeatherForecastTimeAdapter extends RecyclerView.Adapter<WeatherForecastTimeAdapter.ViewHolder> {
    private static final String TAG = "WeatherTimeFrcstAdt";

    Activity mActivity;
    Context mContext;
    private List<WeatherCurrentJSONParser.commonOWM> mWeatherFrcstList = null;
    private int mListCnt;
    private LayoutInflater mInflater;
    private String mPackageName;
    private SimpleDateFormat mSimpleDateFormat;
    private String mTime;

    // RecyclerView UI 구성하고 있는 View Holder 생성함 ViewHolder 가 어댑터 내부클래스
    // ViewHolder 는 각각 아이템뷰의 참조를 가지고 있음
    // 즉 각 아이템 항목에 대ㅐ한 findViewById 를 한번만 호출해놓음으로써 꺼낼일이 생기면 매번 호출하지 않고
    // 멤버변수에 저장해둔 것을 다시 사용할 수 있게함
    public class ViewHolder extends RecyclerView.ViewHolder {
        public CardView mCardView;
        public TextView mTimeStamp;
        public TextView mWeatherMain;
        public ImageView mWeatherIcon;
        public TextView mTemperature;

        public ViewHolder(View view) {
            super(view);
            mCardView = (CardView) view.findViewById(R.id.weather_time_cardview);
            mTimeStamp = (TextView) view.findViewById(R.id.time_stamp);
            mWeatherMain = (TextView) view.findViewById(R.id.time_weather_main);
            mWeatherIcon = (ImageView) view.findViewById(R.id.time_weather_icon);
            mTemperature = (TextView) view.findViewById(R.id.time_weather_temperature);
        }
    }

    public WeatherForecastTimeAdapter(Activity activity, Context context, List<WeatherCurrentJSONParser.commonOWM> list) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The argument's elements are copied into a new ArrayList the adapter owns. The list
        // argument must not be null, or addAll throws.
        mWeatherFrcstList = new ArrayList<WeatherCurrentJSONParser.commonOWM>();
        mWeatherFrcstList.addAll(list);
        // The pattern uses the default locale and time zone, so the same dt can show different
        // clock times on devices in different zones.
        mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        mTime = "";
        mPackageName = mContext.getPackageName();
    }

    // 내부 메소드
    // 자식클래스에서 사용할 수 있음
    protected void clearList() {
        if (mWeatherFrcstList != null) {
            mWeatherFrcstList.clear();
            // notifyDataSetChanged makes the RecyclerView drop every shown row after the clear.
            notifyDataSetChanged();
        }
    }

    public WeatherCurrentJSONParser.commonOWM getItem(int position) {
        return mWeatherFrcstList.get(position);
    }

    @Override
    public int getItemCount() {
        return mWeatherFrcstList.size();
    }

    // 포지션에 위치한 ViewHolder 에 데이터룰 바인드하는 메소드
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String str;
        // dt is in seconds and is multiplied by 1000 to give milliseconds; e.g. dt 3600 becomes
        // 3,600,000 and formats as "01:00" when the device zone is UTC.
        mTime = mSimpleDateFormat.format((mWeatherFrcstList.get(position).dt) * 1000);
        holder.mTimeStamp.setText(mTime);

        // 날씨 및 아이콘 설정
        holder.mWeatherMain.setText(mWeatherFrcstList.get(position).weather_main);
        holder.mWeatherMain.setSelected(true);  // 텍스트 마퀴효과를 위해
        // The drawable is looked up by the name "owm_" followed by the entry's iconID; when no
        // drawable has that name, getIdentifier returns 0.
        int id = mContext.getResources().getIdentifier("owm_" + mWeatherFrcstList.get(position).iconID,
                "drawable", mPackageName);
        holder.mWeatherIcon.setImageResource(id);

        // 온도 설정
        double temp = Math.round(
                (ImageButtonClickListener.clickCount_metric == 1) ? (((mWeatherFrcstList.get(position).temp) * 9) / 5) + 32
                        : mWeatherFrcstList.get(position).temp);

        // With clickCount_metric 1 the stored value is converted and shown with ℉: 21.4 gives
        // 21.4*9/5+32 = 70.52, rounded to 71℉. Any other value shows the rounded stored temp with
        // ℃; e.g. 21.4 gives 21℃.
        if (ImageButtonClickListener.clickCount_metric == 1) {
            str = String.format("%.0f\u2109", (float)temp);
        } else {
            str = String.format("%.0f\u2103", (float)temp);
        }
        holder.mTemperature.setText(str);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 리사이클러 뷰 즉 뷰그룹에 들어갈 뷰를 최초로 생성할 때 사용하는 메소드로 뷰 홀더를 생성함
        View itemView = mInflater.inflate(R.layout.weather_time_element_card, parent, false);
        return new ViewHolder(itemView);
    }
}
