/*
 * Shows each route result record as a card in a RecyclerView and reports presses on a card's two
 * buttons. onCreateViewHolder inflates the card layout, the ViewHolder looks up its views once and
 * registers itself as click handler, and onBindViewHolder fills those views from the record at the
 * bound position. The adapter holds the caller's list reference, so changes to that list show only
 * after the caller notifies the adapter. A listener set through setClickListener receives the
 * position, the record's routeType and an action string, "preview" or "go".
 */
package com.SyvaNo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RoutesRecyclerViewAdapter extends RecyclerView.Adapter<RoutesRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = "CWoodRouteAdt";

    /**
     * Kept so onBindViewHolder can read the currency suffix string from resources.
     */
    Context mContext;
    private LayoutInflater mInflater;
    private RoutesRecyclerViewAdapter.ItemClickListener mClickListener;
    /**
     * The caller's list, not a copy; getItemCount, binding and the delayed click callbacks all
     * index into it.
     */
    private ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> mResultRoutesList;

    // data is passed into the constructor
    public RoutesRecyclerViewAdapter(Context context, ArrayList<GoogleDirectionsJSONParser.ResultRouteRecord> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mResultRoutesList = data;
    }

    // inflates the cell layout from xml when needed
    @Override
    public RoutesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.route_result_card, parent, false);
        return new RoutesRecyclerViewAdapter.ViewHolder(view);
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(RoutesRecyclerViewAdapter.ViewHolder holder, int position) {
        // 루트타입([드라이브])
        holder.mRouteType.setText(mResultRoutesList.get(position).routeTitle);

        // 루트 총 거리 표출
        String distanceString;
        // The shared static clickCount_metric selects the unit: 1 shows the mile string and any
        // other value the kilometre string, so a card bound before the value changes keeps its old
        // unit until it is rebound.
        if (ImageButtonClickListener.clickCount_metric == 1)
            distanceString = mResultRoutesList.get(position).routeDistanceMile;
        else
            distanceString = mResultRoutesList.get(position).routeDistanceKm;                               // km or Miles
        holder.mDistance.setText(distanceString);

        // 루트 총 소요시간 표출
        holder.mDuration.setText(mResultRoutesList.get(position).routeDuration);                             // 소요시간

        // 회사측 요금 데이터 표출
        if(mResultRoutesList.get(position).routeFare.trim().length() > 0) {
            // Visibility is set in both branches because a recycled holder keeps the visibility
            // left by the last record it showed.
            holder.mRouteFareRelativeLayout.setVisibility(View.VISIBLE);
            holder.mRouteFareValue.setText(mResultRoutesList.get(position).routeFare);
        } else {
            holder.mRouteFareRelativeLayout.setVisibility(View.GONE);
        }

        if(mResultRoutesList.get(position).tollFare.trim().length() > 0) {
            // A non-blank value gets a space and the currency string appended, so "3,200" is shown
            // as "3,200 " followed by that string.
            holder.mTollFareValue.setText(mResultRoutesList.get(position).tollFare + " " + mContext.getResources().getString(R.string.naver_money_won));
        } else {
            holder.mTollFareValue.setText("no-data");
        }

        if(mResultRoutesList.get(position).fuelFare.trim().length() > 0) {
            holder.mFuelFareValue.setText(mResultRoutesList.get(position).fuelFare + " " + mContext.getResources().getString(R.string.naver_money_won));
        } else {
            holder.mFuelFareValue.setText("no-data");
        }

        if(mResultRoutesList.get(position).taxiFare.trim().length() > 0) {
            holder.mTaxiFareValue.setText(mResultRoutesList.get(position).taxiFare + " " + mContext.getResources().getString(R.string.naver_money_won));
        } else {
            holder.mTaxiFareValue.setText("no-data");
        }

        // 루트카드와 버튼에 루트 색상을 적용한다.
        holder.mCardView.setCardBackgroundColor(mResultRoutesList.get(position).routeColor);

        // mutate() gives this button its own drawable state, so tinting it with one route's colour
        // does not recolour other views sharing the same background drawable; wrap lets setTint
        // work on older platform drawables.
        DrawableCompat.setTint(DrawableCompat.wrap(holder.mRouteGo.getBackground()).mutate(), mResultRoutesList.get(position).routeColor);
        DrawableCompat.setTint(DrawableCompat.wrap(holder.mRoutePreview.getBackground()).mutate(), mResultRoutesList.get(position).routeColor);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mResultRoutesList.size();
    }

    /**
     * Returns the record at an adapter position, with no bounds check beyond the list's own.
     */
    public GoogleDirectionsJSONParser.ResultRouteRecord getItem(int id) {
        return mResultRoutesList.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView mCardView;
        public TextView mRouteType;
        public TextView mDistance;
        public TextView mDuration;
        public TextView mTollFareValue;
        public TextView mFuelFareValue;
        public TextView mRouteFareValue;
        public TextView mTaxiFareValue;
        public RelativeLayout mRouteFareRelativeLayout;
        public TextView mRouteGo;
        public TextView mRoutePreview;

        /**
         * Lookups happen once per holder; both buttons send their clicks to this holder's onClick.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            mCardView = (CardView) itemView.findViewById(R.id.cardView_in_routeCard);
            mRouteType = (TextView) itemView.findViewById(R.id.route_type_routeCard);
            mDistance = (TextView) itemView.findViewById(R.id.distance_total_routeCard);
            mDuration = (TextView) itemView.findViewById(R.id.duration_total_routeCard);
            mRouteFareRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.route_fare_total_relativelayout);
            mRouteFareValue = (TextView) itemView.findViewById(R.id.route_fare_total_routeCard_value);
            mTollFareValue = (TextView) itemView.findViewById(R.id.toll_fare_total_routeCard_value);
            mFuelFareValue = (TextView) itemView.findViewById(R.id.fuel_fare_total_routeCard_value);
            mTaxiFareValue = (TextView) itemView.findViewById(R.id.taxi_fare_total_routeCard_value);
            mRouteGo = (TextView) itemView.findViewById(R.id.go_routecard_button);
            mRoutePreview = (TextView) itemView.findViewById(R.id.preview_routecard_button);
            mRouteGo.setOnClickListener(this);
            mRoutePreview.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // The position is read at click time because holders are recycled; NO_POSITION means
            // the item is no longer laid out, for example after removal, so the press is dropped.
            final int selectPosition = getAdapterPosition();
            if (selectPosition == RecyclerView.NO_POSITION) return;

            if(view.getId() == R.id.preview_routecard_button) {
                cwoodGlobalMethod.preventTapDuration(mRoutePreview, 380);
                animateHelper.ClickIconScaleUpDownAlpha(mRoutePreview, 0.8F, 1.0F, 20L, 100L);

                // The listener runs 280 ms later, after the press animation has been started; it
                // uses the position captured above, and the null check runs at that moment, so a
                // listener cleared in between is skipped.
                mRoutePreview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickListener != null)
                            mClickListener.onItemClick(view, selectPosition, mResultRoutesList.get(selectPosition).routeType, "preview");
                    }
                }, 280L);

            } else if (view.getId() == R.id.go_routecard_button) {
                cwoodGlobalMethod.preventTapDuration(mRouteGo, 380);
                animateHelper.ClickIconScaleUpDownAlpha(mRouteGo, 0.8F, 1.0F, 20L, 100L);

                mRouteGo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickListener != null)
                            mClickListener.onItemClick(view, selectPosition, mResultRoutesList.get(selectPosition).routeType, "go");
                    }
                }, 280L);

            }
        }
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        /**
         * position is the adapter position, route is the record's routeType, and callMethodType is
         * "preview" or "go" depending on the button pressed.
         */
        void onItemClick(View view, int position, String route, String callMethodType);
    }

    // setClickListener를 통해서 해당 리스너를 달아준다.
    public void setClickListener(RoutesRecyclerViewAdapter.ItemClickListener itemClickListener) {
        // May be set or replaced at any time; with a null listener a press only animates.
        this.mClickListener = itemClickListener;
    }
}
