package com.SyvaNo;

import android.content.Context;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds route cards from Google Directions or Naver route JSON. PlaceRouteDriveManager.mIsGoogle
 * picks the format.
 */
public class GoogleDirectionsJSONParser {
	private static final String TAG = "GoogleDirJSONParser";
	private Context mContext;
	
	/**
	 * Descriptions of a basic car routing.
	 */
	public static class ResultRouteRecord {
		protected String	routeTitle					= "";		// car route name
		protected String	routeType		= "";					// type of the car route
		protected LatLng	neBound;								// northeast area of route's bound
		protected LatLng	swBound;								// southwest area of route's bound
		protected long		totalDistanceToGo;						// total remaining distance of route (meter)
		protected long		totalSecondsToGo;						// total remaining time of route (second)
		protected String	routeDistanceKm;						// total remaining distance of route (Km)
		protected String	routeDistanceMile;						// total remaining distance of route (Mile)
		protected String	routeDuration;							// total remaining time of route (string)
		protected String	routeFare;								// fare of the route
		protected int		routeColor;								// route color by route type
		protected String	fuelFare;
		protected String	tollFare;
		protected String	taxiFare;

		// Instruction element:
		// val 1 : html instruction ("")
		// val 2 : maneuver ("turn")
		// val 3 : distance value text ("100 m")
		// val 4 : distance value ("100" meter)
		// val 5 : duration value text ("0:30:00")
		// val 6 : duration value ("1800" - seconds)
		// val 7 : start lat
		// val 8 : start lon
		// val 9 : end lat
		// val 10 : end lon
		protected List<HashMap<String, String>>	routeDriveInstruction;
		// car step move points
		// count of step = site of List
		// LatLng of point = data of List
		protected List<List<LatLng>>			routePoints;
		// Index of routeDriveInstruction where the waypoint is located
		protected List<Integer>						routeWaypointStepIndex;

		public ResultRouteRecord() {
			routeTitle = "";
			routeType = "";
			routeDistanceKm = "";
			routeDistanceMile = "";
			routeDuration = "";
			routeFare = "";
			tollFare = "";
			fuelFare = "";
			taxiFare = "";
		}

		/* 
		 * Copy constructor.
		 */
		public ResultRouteRecord(ResultRouteRecord target) {
			routeTitle = target.routeTitle;
			routeType = target.routeType;
			// Bounds are copied into new LatLng objects, so the copy does not hold target's
			// instances.
			neBound = new LatLng(target.neBound.latitude, target.neBound.longitude);
			swBound = new LatLng(target.swBound.latitude, target.swBound.longitude);
			totalSecondsToGo = target.totalSecondsToGo;		// time in seconds
			totalDistanceToGo = target.totalDistanceToGo;	// distance in meters
			routeDistanceKm = target.routeDistanceKm;
			routeDistanceMile = target.routeDistanceMile;
			routeDuration = target.routeDuration;
			routeFare = target.routeFare;
			routeColor = target.routeColor;
			fuelFare = target.fuelFare;
			tollFare = target.tollFare;
			taxiFare = target.taxiFare;
			// step parameters
			routeDriveInstruction = new ArrayList<HashMap<String, String>>();
			// Only the lists are new; the instruction maps and point lists inside them are shared
			// with target. A null bound or list in target throws NullPointerException.
			routeDriveInstruction.addAll(target.routeDriveInstruction);
			routePoints = new ArrayList<List<LatLng>>();
			routePoints.addAll(target.routePoints);
			routeWaypointStepIndex = new ArrayList<Integer>();
			routeWaypointStepIndex.addAll(target.routeWaypointStepIndex);
		}

		public ResultRouteRecord(String routeTitle, String routeType, LatLng neBound, LatLng swBound, long totalDistance, long totalSeconds,
				String routeFareString, String tollFare, String fuelFare, String taxiFare, List<HashMap<String, String>> driveInstructionList,
				List<List<LatLng>> points, List<Integer> waypointStepIndex) {
			this.routeTitle		= routeTitle;
			this.routeType		= routeType;
			this.neBound		= neBound;
			this.swBound		= swBound;
			routeFare			= routeFareString;
			this.tollFare		= tollFare;
			this.fuelFare		= fuelFare;
			this.taxiFare		= taxiFare;
			routeDriveInstruction	= driveInstructionList;
			routePoints					= points;
			routeWaypointStepIndex		= waypointStepIndex;
			totalDistanceToGo			= totalDistance;
			totalSecondsToGo			= totalSeconds;
			
			// Check type of distance (decide using Meter or KM) of car route
			String	distanceString	= "";
			String	distanceFinal	= "";

			// 1000 m = 1 km (Distance format to KM)
			if (totalDistanceToGo >= 1000L) {
				distanceString		=	"Km";
				distanceFinal		=	String.format("%.1f", ((float) totalDistanceToGo / 1000.0F)) + " " + distanceString;
			}
			// Distance format to M
			else {
				distanceString		=	"m";
				// "%3.0f" pads to width 3, so 5 m gives "  5 m".
				distanceFinal		= String.format("%3.0f", (float) totalDistanceToGo) + " " + distanceString;
			}

			// Check distance unit of route (decide using miles or yards) of car route
			// UNIT: (1609.344 m = 1 mile) (804.672 m = 0.5 mile)
			String	distanceStringMile		= "";
			String	distanceFinalMile		= "";
						
			// At half a mile or more, the value is shown in miles: 1000 m gives "0.6 miles". Below
			// that it is shown in yards: 500 m gives "547 yd".
			if (totalDistanceToGo >= 804.672) {
				distanceStringMile		= "miles";
				distanceFinalMile		= String.format("%.1f", ((float) totalDistanceToGo * 0.0006213712F)) + " " + distanceStringMile;
			}
			else {
				distanceStringMile		= "yd";
				distanceFinalMile		= String.format("%3.0f", ((float) totalDistanceToGo * 1.093613F)) + " " + distanceStringMile;
			}
			
			// calculate total duration
			// find days, hours, minutes (86400 seconds a day)
			long	day		= 0;
			long	hours	= 0;
			long	mins	= 0;
			
			// For example, 90061 s gives 1 day, 1 hrs and 1 min. Leftover seconds are dropped, so
			// a total under 60 s gives an empty string. Each part ends in a space.
			mins = ((long) totalSecondsToGo / 60) % 60;
			hours = ((long) totalSecondsToGo / 3600) % 24;
			day = (long) totalSecondsToGo / 86400L;
	
			String	duration	= "";
			if (day != 0)
				duration = String.valueOf(day) + " day ";
			if (hours != 0)
				duration = duration + String.valueOf(hours) + " hrs ";
			if (mins != 0)
				duration = duration + String.valueOf(mins) + " min ";
			
			this.routeDistanceKm		= distanceFinal;
			this.routeDistanceMile		= distanceFinalMile;
			this.routeDuration			= duration;
			
		}

		public int getColor() {
			return this.routeColor;
		}

		public void setColor(int color) {
			this.routeColor = color;
		}

		public void setRouteDriveInstruction(List<HashMap<String, String>> list) {
			this.routeDriveInstruction = list;
		}

		public void setRouteDrivePoints(List<List<LatLng>> list) {
			this.routePoints = list;
		}
		
		public void setWaypointStepIndex(List<Integer> list) {
			this.routeWaypointStepIndex = list;
		}
	}

	// default constructor
	public GoogleDirectionsJSONParser(Context con) {
		mContext = con;
		// Each parse call adds to this list, and nothing shown here clears it.
		routeCards = new ArrayList<ResultRouteRecord>();
	}

	/**
	 * Method to decode polyline points
	 * a Utilities method to convert encoded polyline string into Latlng
	 */
	private List<LatLng> decodePoly(String encoded) {
		List<LatLng>	polyMasterLine = new ArrayList<LatLng>();
		int				index		= 0;
		int				len			= encoded.length();
		int				lat			= 0;
		int				lng			= 0;

		// Each point needs one lat chunk group followed by one lng chunk group, read in that
		// order.
		while (index < len) {
			int b;
			int shift	= 0;
			int result	= 0;

			do {
				// Each character minus 63 gives a 5-bit chunk, least significant first; bit 0x20
				// means another chunk follows. A truncated string makes charAt throw
				// StringIndexOutOfBoundsException.
				b		= ((int) encoded.charAt(index++)) - 63;
				result	|= (b & 0x1F) << shift;
				shift	+= 5;
			}
			while (b >= 0x20);

			// Undoes the sign folding: an odd result is negative. For example, 3 gives ~1 = -2 and
			// 4 gives 2.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			// The values are deltas, so lat and lng are running sums from the first point.
			lat	+= dlat;

			shift	= 0;
			result	= 0;

			do {
				b		= ((int) encoded.charAt(index++)) - 63;
				result	|= (b & 0x1F) << shift;
				shift	+= 5;
			}
			while (b >= 0x20);

			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng	+= dlng;

			// Coordinates are stored as integers scaled by 1E5, so 3850000 becomes 38.5.
			LatLng	p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
			polyMasterLine.add(p);
		}

		return polyMasterLine;
	}

	/**
	 * Analyze JSON data to struct route list with route and instruction
	 * @param jsonObject
	 * 		route JSON data
	 * @param target
	 * 		route cards to choose from
	 * @param routeSite
	 * 		Selected route in target
	 * @param routeMode
	 * 		"off_path" drops the first waypoint index
	 */
	public void	detailRouteParse(JSONObject jsonObject, ArrayList<ResultRouteRecord> target, int routeSite, String routeMode) {
		JSONArray	jsonTransit	= null;
		JSONArray	jsonLeg		= null;
		JSONObject	jsonRoute	= null;
		
		/**
		 * Naver Map route loading
		 */
		if (!PlaceRouteDriveManager.mIsGoogle) {
			try {
				// Latitude & longitude data
				jsonRoute					= jsonObject.getJSONObject("route");		// only 1 object tag "route"
				// The card's routeType must be a key under "route". generateOneNaverRoute stores
				// the option key ("trafast" and so on) there.
				JSONArray jsonRouteArray	= jsonRoute.getJSONArray(target.get(routeSite).routeType);
				jsonTransit					= jsonRouteArray.getJSONObject(0).getJSONArray("guide");
				
				// First route card only
				routeCards.add(target.get(routeSite));
				
				// route step information
				List<HashMap<String, String>>	driveInstructions	= new ArrayList<HashMap<String, String>>();
				// array of pathway of each route step
				List<List<LatLng>>	points				= new ArrayList<List<LatLng>>();
				// waypoint index
				List<Integer>		waypointStepIndex	= new ArrayList<Integer>();
						
				////
				// find waypoint places and waypoint index
				////
				
				int	epaPointIndex				= 0;
				
				if (jsonRouteArray.getJSONObject(0).getJSONObject("summary").has("waypoints")) {
					JSONArray jsonWayArray	= jsonRouteArray.getJSONObject(0).getJSONObject("summary").getJSONArray("waypoints");

					for (int i = 0; i < jsonWayArray.length(); ++i) {
						
						JSONObject viaObject	= (JSONObject) jsonWayArray.get(i);
						// waypoint place given in the viaObject with 2 numbers represents latitude and longitude
						// jSite = 0: lon; jSite = 1: lat
						String	waypointLon				= String.valueOf(viaObject.getJSONArray("location").get(0));
						String	waypointLat				= String.valueOf(viaObject.getJSONArray("location").get(1));
						waypointStepIndex.add(Integer.parseInt(viaObject.getString("pointIndex")));
					}
					
					// Remove first waypoint index of off path situation
					if (routeMode.equals("off_path")) {
						// An empty "waypoints" array makes remove(0) throw
						// IndexOutOfBoundsException, which the JSONException handler does not
						// catch.
						waypointStepIndex.remove(0);
					}
				}
				
				// convert latlng list to arraylist<latlng>
				List<LatLng>	latlngPoints	= routeCards.get(0).routePoints.get(0);
				int				stepSite		= 0;
				String			introScript		= "";
				
				// Start point of route
				String neManeuver	= "departure";
				
				// First instruction
				if (routeMode.equals("off_path")) {
					introScript	= "";
				}
				else {
					introScript	= mContext.getResources().getString(R.string.guide_driving_intro_speech);
				}
						
				// Find latitude and longitude of start and end points in this instruction.
				// Add points' set to points. (index - index + length)
				for (int i = 0; i < jsonTransit.length(); ++i) {
					
					HashMap<String, String>	step			= new HashMap<String, String>();
					JSONObject step_each	= (JSONObject) jsonTransit.getJSONObject(i);
					
					String	htmlInstructions	= step_each.getString("instructions");
					String	maneuver			= String.valueOf(step_each.optInt("type", 0));
					String	travelModeValue		= step_each.optString("travel_mode", "DRIVING");
					
					// Text and value are the same raw string, with no unit attached.
					String	distanceText		= step_each.optString("distance", "0");
					String	distanceValue		= step_each.optString("distance", "0");
					// "duration" is in milliseconds. For example, 5430000 ms becomes 5430 s, shown
					// as "01:30:30". Hours wrap at 24.
					int		seconds				= step_each.optInt("duration", 0) / 1000;
					String	durationText		= String.format("%02d:%02d:%02d",(seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60);
					String	durationValue		= String.valueOf(seconds);
					
					// start position of this step
					LatLng	spaStep		= latlngPoints.get(stepSite);
					String	spaLat		= String.valueOf(spaStep.latitude);
					String	spaLon		= String.valueOf(spaStep.longitude);
					// If "pointIndex" is absent, the previous end index is kept, so the step
					// becomes a single-point segment at stepSite.
					epaPointIndex		= step_each.optInt("pointIndex", epaPointIndex);
					
					// end position of this step
					LatLng	epaStep		= latlngPoints.get(epaPointIndex);
					String	epaLat		= String.valueOf(epaStep.latitude);
					String	epaLon		= String.valueOf(epaStep.longitude);
					
					// for new driveInstruction element
					// val 1 : html instruction ("")
					// val 2 : maneuver ("turn")
					// val 3 : distance value text ("100 m")
					// val 4 : distance value ("100" meter)
					// val 5 : duration value text ("0:30:00")
					// val 6 : duration value ("1800" - seconds)
					// val 7 : start lat
					// val 8 : start lon
					// val 9 : end lat
					// val 10 : end lon
					
					step.put("html", introScript);
					step.put("mane", neManeuver);
					step.put("dist_t", distanceText);
					step.put("dist_v", distanceValue);
					step.put("dura_t", durationText);
					step.put("dura_v", durationValue);
					step.put("s_lat", spaLat);
					step.put("s_lon", spaLon);
					step.put("e_lat", epaLat);
					step.put("e_lon", epaLon);
							
					// add to data
					driveInstructions.add(step);	// instruction list
					// The end index is inclusive, so consecutive steps share their boundary point.
					// With stepSite 0 and pointIndex 5, the step gets points 0..5 and the next
					// step starts at 5. subList is a view over latlngPoints, so that list must not
					// change size afterwards.
					points.add(latlngPoints.subList(stepSite, epaPointIndex + 1));	// latlng list of points
					
					for (int kIndex = 0; kIndex < waypointStepIndex.size(); ++kIndex) {
						int waySite = waypointStepIndex.get(kIndex);

						// A waypoint whose point index lies in this step's range [stepSite,
						// epaPointIndex] is rewritten to this step's position in points. From then
						// on it is a step index, not a point index.
						if (waySite >= stepSite && waySite <= epaPointIndex) {
							int newIndex = Math.max(0, points.size() - 1);
							waypointStepIndex.set(kIndex, newIndex);
						}
					}
							
					// Update start site
					stepSite	= epaPointIndex;
					// Update start maneuver
					introScript	= htmlInstructions;
					// Update dir maneuver
					neManeuver	= maneuver;
				}
				
				// driving guides
				routeCards.get(0).setRouteDriveInstruction(driveInstructions);
				routeCards.get(0).setRouteDrivePoints(points);
				routeCards.get(0).setWaypointStepIndex(waypointStepIndex);
				
				waypointStepIndex.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
		}
		/**
		 * Google Map route loading
		 */
		else {
			try {
				// Latitude & longitude data
				JSONArray jsonRouteList = jsonObject.getJSONArray("routes");
				jsonLeg   = ((JSONObject) jsonRouteList.get(routeSite)).getJSONArray("legs");

				// First route card only
				routeCards.add(target.get(routeSite));
				
				// route step information
				List<HashMap<String, String>>	driveInstructions	= new ArrayList<HashMap<String, String>>();
				// array of pathway of each route step
				List<List<LatLng>>	points				= new ArrayList<List<LatLng>>();
				// waypoint index
				List<Integer>		waypointStepIndex	= new ArrayList<Integer>();
						
				for (int k = 0; k < jsonLeg.length(); ++k) {
					jsonTransit = ((JSONObject) jsonLeg.get(k)).getJSONArray("steps");
						
					for (int i = 0; i < jsonTransit.length(); ++i) {
						
						HashMap<String, String>	step			= new HashMap<String, String>();
						JSONObject step_each	= (JSONObject) jsonTransit.get(i);
							
						// for new driveInstruction element
						// val 1 : html instruction ("")
						// val 2 : maneuver ("turn")
						// val 3 : distance value text ("100 m")
						// val 4 : distance value ("100" meter)
						// val 5 : duration value text ("0:30:00")
						// val 6 : duration value ("1800" - seconds)
						// val 7 : start lat
						// val 8 : start lon
						// val 9 : end lat
						// val 10 : end lon
							
						String	htmlInstructions	= step_each.getString("html_instructions");
						String	maneuver			= step_each.optString("maneuver", "No-Maneuver");
						String	travelModeValue		= step_each.optString("travel_mode", "No Travel Mode");
							
						String	distanceText	= step_each.getJSONObject("distance").getString("text");
						String	distanceValue	= step_each.getJSONObject("distance").getString("value");
						String	durationText	= step_each.getJSONObject("duration").getString("text");
						String	durationValue	= step_each.getJSONObject("duration").getString("value");
							
						String spaLat	= step_each.getJSONObject("start_location").getString("lat");
						String spaLon	= step_each.getJSONObject("start_location").getString("lng");
						String epaLat	= step_each.getJSONObject("end_location").getString("lat");
						String epaLon	= step_each.getJSONObject("end_location").getString("lng");
							
						// fromHtml drops the markup so that only plain instruction text is stored.
						step.put("html", Html.fromHtml(htmlInstructions).toString());
						step.put("mane", maneuver);
						step.put("dist_t", distanceText);
						step.put("dist_v", distanceValue);
						step.put("dura_t", durationText);
						step.put("dura_v", durationValue);
						step.put("s_lat", spaLat);
						step.put("s_lon", spaLon);
						step.put("e_lat", epaLat);
						step.put("e_lon", epaLon);
							
						// add to data
						driveInstructions.add(step);
							
						// decode routes and add to data
						String pointHTML = Html.fromHtml(htmlInstructions).toString();
						String innerpoly = ((JSONObject) jsonTransit.get(i)).getJSONObject("polyline").getString("points");
						points.add(decodePoly(innerpoly));
					}
						
					// multiple waypoints
					if (((JSONObject) jsonLeg.get(k)).has("via_waypoint")) {
						JSONArray jsonWayArray	= ((JSONObject) jsonLeg.get(k)).getJSONArray("via_waypoint");
						String	waypointLat;
						String	waypointLon;
						
						for (int i = 0; i < jsonWayArray.length(); ++i) {
							
							JSONObject viaObject	= (JSONObject) jsonWayArray.get(i);
							waypointLat				= viaObject.getJSONObject("location").getString("lat");
							waypointLon				= viaObject.getJSONObject("location").getString("lng");
							waypointStepIndex.add(Integer.parseInt(viaObject.getString("step_index")));
						}
						
						// Remove first waypoint index of off path situation
						if (routeMode.equals("off_path")) {
							// This runs once per leg that has "via_waypoint", so each such leg
							// drops one index. It throws if the list is empty.
							waypointStepIndex.remove(0);
						}
					}
				}
				
				// driving guides
				routeCards.get(0).setRouteDriveInstruction(driveInstructions);
				routeCards.get(0).setRouteDrivePoints(points);
				routeCards.get(0).setWaypointStepIndex(waypointStepIndex);
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parse Naver JSONArray to a route card
	 * @param routeType
	 * 		title of the route card
	 * @param routeColor
	 * 		Naver route option key, stored as the route type
	 * @param routeJson
	 * 		Naver route data of this option
	 */
	public void generateOneNaverRoute(String routeType, String routeColor, JSONArray routeJson) {
		try{
			JSONObject			summaryJson			= null;
			JSONArray			pathJson			= null;

			JSONArray			coor				= null;
			double				coorPosX			= 0;
			double				coorPosY			= 0;

			List<HashMap<String, String>>	driveInstructions	= new ArrayList<HashMap<String, String>>();
			List<List<LatLng>>	points				= new ArrayList<List<LatLng>>();
			List<Integer>		waypointStepIndex	= new ArrayList<Integer>();
			
			JSONObject	jsonSummary	= routeJson.optJSONObject(0);
			summaryJson	= jsonSummary.optJSONObject("summary");
			pathJson	= jsonSummary.optJSONArray("path");

			totalDistance = summaryJson.optInt("distance");
			// "duration" is in milliseconds; it is stored in seconds.
			totalSeconds = summaryJson.optInt("duration") / 1000L;
			
			JSONArray	bboxJArray	= summaryJson.optJSONArray("bbox");
			JSONArray	bboxFArray	= bboxJArray.optJSONArray(0);	// smallest bound
			JSONArray	bboxSArray	= bboxJArray.optJSONArray(1);	// largest bound
			// bbox pairs are [lon, lat], so the indexes are swapped for LatLng. The cast needs a
			// Double; an integer coordinate throws ClassCastException, which the JSONException
			// handler does not catch.
			LatLng		swLat		= new LatLng((double)(bboxFArray.get(1)), (double)(bboxFArray.get(0)));
			LatLng		neLat		= new LatLng((double)(bboxSArray.get(1)), (double)(bboxSArray.get(0)));

			String				fuelPrice			= "";
			String				tollFare			= "";
			String				taxiFare			= "";

			// "%,d" groups digits by the default locale, so 12345 becomes "12,345". A missing key
			// gives "0".
			tollFare			= String.format("%,d",summaryJson.optInt("tollFare"));
			fuelPrice			= String.format("%,d",summaryJson.optInt("fuelPrice"));
			taxiFare			= String.format("%,d",summaryJson.optInt("taxiFare"));
				
			List<LatLng> pointArray = new ArrayList<LatLng>();
				
			for(int i=0 ; i<pathJson.length() ; i++){
				coor	= pathJson.optJSONArray(i);
				// Path entries are [lon, lat]. The same Double cast rule applies as for bbox.
				coorPosY = (double)coor.get(1);
				coorPosX = (double)coor.get(0);
				pointArray.add(new LatLng(coorPosY, coorPosX));
			}
			points.add(pointArray);
			
			///// add route instance to route List
			routeCards.add(new ResultRouteRecord(routeType, routeColor, neLat, swLat, totalDistance, totalSeconds, "", tollFare, fuelPrice, taxiFare, driveInstructions,points, waypointStepIndex));
		} catch (JSONException e) {
			e.getMessage();
			e.toString();
			e.printStackTrace();
		}
	}
	
	/**
	 * Method Overview
	 * a method to get summaried route direction
	 * For RouteBottomFragment content
	 */
	public void overviewParse(JSONObject jsonObject) {
		JSONArray			jsonRoutes	= null;
		JSONArray			jsonLegs	= null;
		
		// Google data
		if (PlaceRouteDriveManager.mIsGoogle) {
			try {
				jsonRoutes								= jsonObject.getJSONArray("routes");
					
				for(int k = 0; k < jsonRoutes.length(); ++k) {
					String currentLang = Locale.getDefault().getLanguage();
					
					List<List<LatLng>> blankRoute				= new ArrayList<List<LatLng>>();
					ArrayList<HashMap<String, String>> blankSt	= new ArrayList<HashMap<String, String>>();
					ArrayList<Integer> blankWSt	= new ArrayList<Integer>();
					// The totals are fields, so they must be reset per route or the previous
					// route's sums would carry over.
					totalSeconds	= 0;
					totalDistance	= 0;

					// Find bound of route
					JSONObject boundObject	= ((JSONObject) jsonRoutes.get(k)).getJSONObject("bounds");
					JSONObject neObject		= boundObject.getJSONObject("northeast");
					JSONObject swObject		= boundObject.getJSONObject("southwest");
					String neLat			= neObject.getString("lat");
					String neLng			= neObject.getString("lng");
					String swLat			= swObject.getString("lat");
					String swLng			= swObject.getString("lng");
					// Convert string to LatLng
					LatLng neBound			= new LatLng(Double.parseDouble(neLat), Double.parseDouble(neLng));
					LatLng swBound			= new LatLng(Double.parseDouble(swLat), Double.parseDouble(swLng));
					
					String pgCurrency		= "";
					String pgText			= "";
					
					if (((JSONObject) jsonRoutes.get(k)).has("fare")) {
						JSONObject pgFareObj = ((JSONObject) jsonRoutes.get(k)).getJSONObject("fare");
						pgCurrency = pgFareObj.optString("currency", "no-currency");
						String iValue = String.valueOf(pgFareObj.optInt("value", 0));
						pgText = pgFareObj.optString("text", "no-price");
					}
					// Without "fare", this is a single space.
					String pgFareStr		= pgCurrency + " " + pgText;
					
					JSONObject overviewPolylines	= ((JSONObject) jsonRoutes.get(k)).getJSONObject("overview_polyline");
					String encodedString			= overviewPolylines.getString("points");
					blankRoute.add(decodePoly(encodedString));
					
					jsonLegs = ((JSONObject) jsonRoutes.get(k)).getJSONArray("legs");
					
					// add all around steps of current route
					for (int legSize = 0; legSize < jsonLegs.length(); ++legSize)
					{
						jDistance	= ((JSONObject) jsonLegs.get(legSize)).getJSONObject("distance");
						totalDistance	= totalDistance + Long.parseLong(jDistance.getString("value"));
						jDuration	= ((JSONObject) jsonLegs.get(legSize)).getJSONObject("duration");
						// Leg durations are summed in seconds into a long; distances are summed in
						// meters.
						totalSeconds = totalSeconds + Integer.parseInt(jDuration.getString("value"));
					}
					
					///// add route instance to route List
					routeCards.add(new ResultRouteRecord(mContext.getResources().getString(R.string.route_type) + (k+1), "", neBound, swBound, totalDistance, totalSeconds, pgFareStr, "", "", "", blankSt, blankRoute, blankWSt));
					
				}
			} catch (JSONException e) {
				e.toString();
				e.printStackTrace();
			} catch (Exception e) {
				// do nothing
			}

		}
		// Naver data
		else {
			try {
				JSONObject		jsonOverview	= jsonObject.optJSONObject("route");
				
				if (jsonOverview == null) {
					return;
				}
				
				JSONArray		trafastObj		= jsonOverview.optJSONArray("trafast");
				JSONArray		tracomfortObj	= jsonOverview.optJSONArray("tracomfort");
				JSONArray		traoptimalObj	= jsonOverview.optJSONArray("traoptimal");
				JSONArray		traavoidtollObj	= jsonOverview.optJSONArray("traavoidtoll");
				JSONArray		traavoidcarObj	= jsonOverview.optJSONArray("traavoidcaronly");
				
				// Cards are added in this fixed order, and options missing from the response are
				// skipped.
				if (trafastObj != null) {
					generateOneNaverRoute(mContext.getResources().getString(R.string.naver_route_fast), "trafast", trafastObj);
				}
				if (tracomfortObj != null) {
					generateOneNaverRoute(mContext.getResources().getString(R.string.naver_route_comfort), "tracomfort", tracomfortObj);
				}
				if (traoptimalObj != null) {
					generateOneNaverRoute(mContext.getResources().getString(R.string.naver_route_optimal), "traoptimal", traoptimalObj);
				}
				if (traavoidtollObj != null) {
					generateOneNaverRoute(mContext.getResources().getString(R.string.naver_route_avoidtoll), "traavoidtoll", traavoidtollObj);
				}
				if (traavoidcarObj != null) {
					generateOneNaverRoute(mContext.getResources().getString(R.string.naver_route_avoidcaronly), "traavoidcaronly", traavoidcarObj);
				}
			} catch (Exception e) {
				e.getMessage();
			}
			
		}

	}

	/// List array of route card
	protected ArrayList<ResultRouteRecord> routeCards;
	protected JSONObject	jDistance, jDuration;
	// distance & duration of selected route
	protected long			totalDistance, totalSeconds;
}
