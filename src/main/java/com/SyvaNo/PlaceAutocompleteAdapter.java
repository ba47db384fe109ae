/*
 * Shows Places autocomplete predictions in a RecyclerView and fetches them through a Filter.
 * performFiltering calls getAutocomplete, which picks a request type from static settings in
 * ImageButtonClickListener, blocks until the Places task finishes and returns a copied list.
 * publishResults swaps that list into the adapter and refreshes it. A click on a row waits 250 ms
 * and then passes the list, the row position and the adapter's single session token to the hosting
 * activity. The constructor builds the search rectangle around the origin, so the origin and the
 * static distance settings must be ready before construction.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import com.google.maps.android.SphericalUtil;

public class PlaceAutocompleteAdapter
        extends RecyclerView.Adapter<PlaceAutocompleteAdapter.PlaceViewHolder>
		implements Filterable
{
	private static final String TAG = "PlaceAutocompleteAdt";
	private Activity mActivity;
	private Context mContext;
	private LayoutInflater mInflater;
	private PlaceAutoCompleteInterface mClickListener;
	/**
	 * Rows shown by the adapter; null until results are first published, and getItemCount treats
	 * null as zero rows.
	 */
	private ArrayList<AutocompletePrediction> mResultSearchedPlaceList;
	/**
	 * Bearings to opposite diagonal corners, so offsetting the origin both ways gives a rectangle
	 * centred on it.
	 */
	private static final double mBearingNE = 45.0;
	private static final double mBearingSW = 225.0;
	private LatLng mOrigin;
	private RectangularBounds mBounds;
	private LatLngBounds mSearchBounds;
	private PlacesClient mPlacesClient;
	/**
	 * One token per adapter, reused for every query and passed on click, so the searches and the
	 * later place selection share a session.
	 */
	private AutocompleteSessionToken mAutoCompSessionToken;
	
	
	public interface PlaceAutoCompleteInterface
	{
		void onAutoCompletePlaceClick(
				ArrayList<AutocompletePrediction> resultSearchedPlaceList, 
				int position, 
				AutocompleteSessionToken mAutoCompSessionToken);
		
	}
	
	public class PlaceViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout mParentLayout;
		public TextView mSearchedPlaceNumber;
		public TextView mSearchedPlaceName;
		public TextView mSearchedPlaceAddress;
		
		public PlaceViewHolder(View itemView)
		{
			super(itemView);
			
			mParentLayout = itemView.findViewById(R.id.searched_place_view);
			mSearchedPlaceNumber = itemView.findViewById(R.id.searched_place_number);
			mSearchedPlaceName = itemView.findViewById(R.id.searched_place_name);
			mSearchedPlaceAddress = itemView.findViewById(R.id.searched_place_address);
		}
	}
	
	/*
	* Constructor
	*
	*
	* */
	public PlaceAutocompleteAdapter(Activity activity, Context context, 
			PlacesClient placesClient, LatLng origin)
	{
		mActivity = activity;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mOrigin = origin;
		this.mPlacesClient = placesClient;
		
		mAutoCompSessionToken = AutocompleteSessionToken.newInstance();
		mAutoCompSessionToken.toString();
		
		// Must run after mOrigin is assigned, because setSearchBounds reads it.
		setSearchBounds();
		// The activity must implement PlaceAutoCompleteInterface, or this cast throws
		// ClassCastException.
		mClickListener = (PlaceAutoCompleteInterface) mActivity;
	}
	
	/*
	* Create item view
	*
	*
	* */
	@Override
	public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = mInflater.inflate(R.layout.show_searched_place, parent, false);
		return new PlaceViewHolder(itemView);
	}
	
	/*
	* Bind item, click item
	*
	*
	* */
	@Override
	public void onBindViewHolder(final PlaceViewHolder placeViewHolder, final int position)
	{
		// Rows are only bound while getItemCount is above zero, so the list is non-null here.
		AutocompletePrediction resultSearchedPlaceList = mResultSearchedPlaceList.get(position);
		
		// Numbers are 1-based: position 0 shows "1.".
		placeViewHolder.mSearchedPlaceNumber.setText(String.valueOf(position + 1) + ".");
		
		// A null style returns the text without highlighting the matched part.
		placeViewHolder.mSearchedPlaceName.setText(resultSearchedPlaceList.getPrimaryText(null));
		placeViewHolder.mSearchedPlaceAddress.setText(resultSearchedPlaceList.getSecondaryText(null));
		
		placeViewHolder.mParentLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				animateHelper.ClickIconScaleUpDownAlpha(placeViewHolder.mSearchedPlaceNumber);
				
				// The callback runs 250 ms after the tap, once the scale animation has started on
				// the number view.
				placeViewHolder.mSearchedPlaceNumber.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// The position is the one captured when this row was bound.
						mClickListener.onAutoCompletePlaceClick(mResultSearchedPlaceList, position, mAutoCompSessionToken);
					}
				}, 250);
				
			}
		});
	}
	
	@Override
	public int getItemCount()
	{
		if (mResultSearchedPlaceList != null)
		{
			return mResultSearchedPlaceList.size();
		} else
		{
			return 0;
		}
	}
	
	public void clearList()
	{
		if (mResultSearchedPlaceList != null && mResultSearchedPlaceList.size() > 0)
		{
			mResultSearchedPlaceList.clear();
		}
	}
	
	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// Filter runs this on a worker thread, so the blocking wait in getAutocomplete
				// stays off the UI thread. A null query or a failed search leaves count at 0.
				FilterResults filterResults = new FilterResults();
				if (constraint != null)
				{
					ArrayList<AutocompletePrediction> mAutocompleteList = getAutocomplete(constraint);
					
					if(mAutocompleteList != null)
					{
						filterResults.values = mAutocompleteList;
						filterResults.count = mAutocompleteList.size();
					}
				}
				return filterResults;
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Empty results are ignored, so the previous predictions stay on screen rather
				// than being wiped.
				if (results != null && results.count > 0)
				{
					// The results are copied into a new list, which then becomes the adapter's
					// list.
					ArrayList<AutocompletePrediction> resultList = new ArrayList<>(results.count);
					resultList.addAll((ArrayList<AutocompletePrediction>) results.values);
					
					// The old list is emptied before its reference is replaced by the new list.
					clearList();
					mResultSearchedPlaceList = resultList;
					notifyDataSetChanged();
				}
			}
		};
		
		return filter;
	}
	
	/*
	* Get the searched place list
	*
	*
	* */
	private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint)
	{
		if (mPlacesClient != null)
		{
			FindAutocompletePredictionsRequest searchRequest;
			// Mode 0 or any unknown value searches worldwide, 1 restricts by the stored country
			// code, and 2 restricts to the mBounds rectangle.
			switch (ImageButtonClickListener.clickCount_placeSearchRestriction)
			{
				case 0:        // Worldwide
				default:
					searchRequest = FindAutocompletePredictionsRequest.builder()
							.setSessionToken(mAutoCompSessionToken)
							.setQuery(constraint.toString())
							.build();
					
					break;
				
				case 1:        // Country / City searching
					searchRequest = FindAutocompletePredictionsRequest.builder()
							.setCountry(ImageButtonClickListener.clickCount_placeSearchCountryCode)
							.setSessionToken(mAutoCompSessionToken)
							.setQuery(constraint.toString())
							.build();
					
					break;
				
				case 2:        // (User location OR searching point) +- (Range/ Radius)
					searchRequest = FindAutocompletePredictionsRequest.builder()
							.setLocationRestriction(mBounds)
							.setSessionToken(mAutoCompSessionToken)
							.setQuery(constraint.toString())
							.build();
					
					break;
			}
			
			Task<FindAutocompletePredictionsResponse> results = mPlacesClient.findAutocompletePredictions(searchRequest);
			
			/*
			 * Wait for the task to finish to get the searched result.
			 * */
			int timeAwaitTaskToFinish = 60;
			try
			{
				// Waits up to 60 s. Exceptions are only printed, and isSuccessful below decides
				// the outcome; after a timeout the task is not complete, so null is returned.
				Tasks.await(results, timeAwaitTaskToFinish, TimeUnit.SECONDS);
				
			} catch (ExecutionException e)
			{
				e.printStackTrace();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			} catch (TimeoutException e)
			{
				e.printStackTrace();
			}
			
			if (results.isSuccessful())
			{
				FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = results.getResult();
				
				// The predictions are copied into an ArrayList, the type the filter casts back to
				// in publishResults.
				ArrayList<AutocompletePrediction> resultList = new ArrayList<>(findAutocompletePredictionsResponse.getAutocompletePredictions().size());
				resultList.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
				
				return resultList;
			}
		}
		else if(!mActivity.isFinishing())
		{
			/*
			 * No PlacesClient: inform user that network connection is failed.
			 * */
			cwoodGlobalMethod.infoDialog(mActivity, mContext,
					R.string.network_fail_title, R.string.network_fail_content);
		}
		
		
		// A null return leaves the filter count at 0, so publishResults keeps the current rows.
		return null;
	}
	
	
	
	public void setBounds(LatLngBounds bounds)
	{
		mSearchBounds = bounds;
	}
	
	/*
	* Place searching, setting range
	*
	*
	* */
	protected void setSearchBounds()
	{
		// Without an origin, mBounds keeps its previous value.
		if (mOrigin != null)
		{
			double distance;
			// Setting 0 means the distance is in kilometres; any other value means miles,
			// converted at 1.609344 km per mile.
			if (ImageButtonClickListener.clickCount_metric == 0)
			{
				// Kilometers
				
				distance = ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance * 1000;
			} else
			{
				// Miles
				
				distance = ImageButtonClickListener.clickCount_placeSearchHalfDiagonalDistance * 1.609344 * 1000;
			}
			
			// Example: a half-diagonal of 5 miles gives 5 × 1.609344 × 1000 = 8046.72 m; moving
			// that far at 225° and at 45° gives the south-west and north-east corners.
			LatLng southwest = SphericalUtil.computeOffset(mOrigin, distance, mBearingSW);
			LatLng northeast = SphericalUtil.computeOffset(mOrigin, distance, mBearingNE);
			
			mBounds = RectangularBounds.newInstance(southwest, northeast);
		}
	}
	
}
