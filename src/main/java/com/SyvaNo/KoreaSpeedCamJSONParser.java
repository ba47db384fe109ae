/*
 * Converts a JSON response listing speed cameras into speedCamera objects that hold a position,
 * numeric codes, place text and an optional map Marker. parse reads response.body, takes its items
 * array and stores totalCount in totalNumOfCamera, then krSpeedCamList maps each entry through
 * speedCamElement. Missing codes default to -1, a missing speed limit to 0 and missing text to
 * "no-data". Bearing is set to -1.0 for every parsed camera because no JSON field feeds it.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaSpeedCamJSONParser {
	
	private static final String TAG = "SpeedCamJSONParser"; 
	/**
	 * Read by the download manager right after parse; it starts at 0 and keeps its old value if
	 * the body cannot be reached.
	 */
	protected int totalNumOfCamera = 0;
	
	public static class speedCamera {
		protected LatLng latLng;
		/**
		 * Both constructors as called here leave it at -1.0, and no setter in this class changes
		 * it.
		 */
		protected float bearing;
		protected Integer roadDirection;
		protected String  installPlace;
		protected Integer crackdownType;
		protected Integer cautionSecType;
		protected Integer speedLimit;
		protected String  institutionName;
		protected Marker  mapMarker;
		
		
		/**
		 * Default object uses -1 for every numeric code and "" for text, unlike the parser's
		 * "no-data" fallback.
		 */
		public speedCamera() {
			latLng = new LatLng(0.0, 0.0);
			bearing = -1.0f;
			roadDirection = -1;
			installPlace = "";
			crackdownType = -1;
			cautionSecType = -1;
			speedLimit = -1;
			institutionName = "";
			mapMarker = null;
		}

		public speedCamera (Double latitude, Double longitude, float bearing, Integer roadDirection, String installPlace,
								  Integer crackdownType, Integer cautionSecType, Integer speedLimit, String institutionName) {
			latLng = new LatLng(latitude, longitude);
			this.bearing = bearing;
			this.roadDirection = roadDirection;
			this.installPlace = installPlace;
			this.institutionName = institutionName;
			this.crackdownType = crackdownType;
			this.cautionSecType = cautionSecType;
			this.speedLimit = speedLimit;
			mapMarker = null;								 
		}
		
		public float getBearing() {
			return bearing;
		}
		public Integer getCautionSecType() {
			return cautionSecType;
		}
		public Integer getCrackdownType() {
			return crackdownType;
		}
		public String getInstallPlace() {
			return installPlace;
		}
		public String getInstitutionName(){
			return institutionName;
		}									
		public LatLng getLatLng() {
			return latLng;
		}
		public Marker getMapMarker() {
			return mapMarker;
		}
		public Integer getRoadDirection(){
			return roadDirection;
		}
		
		public Integer getSpeedLimit() {
			return speedLimit;
		}
		
		public void setMarker(Marker marker) {
			this.mapMarker = marker;
		}												 		

	}
	
	/**
	 * Entries whose get call throws are logged and skipped, so the list keeps array order but can
	 * be shorter than the array.
	 */
	private List<speedCamera> krSpeedCamList (JSONArray jsonArrayCam) {
		int returnCount = jsonArrayCam.length();
		List<speedCamera> krCameraList = new ArrayList<>();
		
		for (int i = 0; i < returnCount; i++ ) {
			try {
				krCameraList.add(speedCamElement((JSONObject)jsonArrayCam.get(i)));
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		
		return krCameraList;
	}
	
	private speedCamera speedCamElement (JSONObject camObj) {
		Double latitude = camObj.optDouble("latitude", 0D);
		Double longitude = camObj.optDouble("longitude", 0D);
		// optInt coerces numeric strings and truncates decimals, so "2" gives 2 and "2.7" gives 2;
		// unreadable values take the fallback.
		Integer roadDirection = camObj.optInt("roadRouteDrc", -1);
		String installPlace = camObj.optString("itlpc", "no-data");
		Integer crackdownType = camObj.optInt("regltSe", -1);
		Integer cautionSecType = camObj.optInt("prtcareaType", -1);
		// Falls back to 0 rather than -1, so a missing limit reads as zero instead of the unknown
		// marker used by the other codes.
		Integer speedLimit = camObj.optInt("lmttVe", 0);
		String institutionName = camObj.optString("institutionNm", "no-data"); //installation institution name
		
		speedCamera cameraObject = new speedCamera(latitude, longitude, (float)-1.0, roadDirection,
				                                   installPlace, crackdownType, cautionSecType,
				                                   speedLimit, institutionName);
								
		return cameraObject;
	}
	
	/**
	 * Same envelope as the charger response: failure to reach response.body.items is caught and an
	 * empty list is returned.
	 */
	public List<speedCamera> parse(JSONObject object) {
		JSONArray jsonArrayCam = null;
		JSONObject jsonCamBody;
		
		try {
			jsonCamBody = object.getJSONObject("response").getJSONObject("body");
			jsonArrayCam = jsonCamBody.getJSONArray("items");
			totalNumOfCamera = jsonCamBody.optInt("totalCount", 13425);
			
		} catch (JSONException jse){
			jse.printStackTrace();			
		}
		
		if (jsonArrayCam == null) {
			return new ArrayList<>();
		}
		return krSpeedCamList(jsonArrayCam);
	}

}
