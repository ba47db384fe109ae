/*
 * Turns a JSON response listing electric charging stations into a list of electricCharger objects
 * that carry a map position, text fields and an optional map Marker. parse walks response.body,
 * reads its items array and stores totalCount in totalNumOfElectricCharger, then
 * krElectricChargerList converts each array entry through electricChargerElement. Missing string
 * keys become "no-data" and missing coordinates become 0.0, so parsed objects have non-null fields
 * except mapMarker, which stays null until setMarker is called. A broken envelope yields an empty
 * list rather than an exception.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaElectricChargerJSONParser {

	private static final String TAG = "ElectricCarJSONParser";
	/**
	 * Set only as a side effect of parse, so read it after parse returns; it keeps its previous
	 * value, or 0, when the body cannot be reached.
	 */
	protected int totalNumOfElectricCharger;
	/**
	 * Holds one station's data; every text field is stored as the raw JSON string, so counts,
	 * times and flags are neither checked nor converted.
	 */
	public static class electricCharger {
		protected LatLng latLng;
		protected String stationName;
		protected String stationLocDescription;
				
		protected String closingDate;
		protected String openTime;
		protected String closeTime;
		protected String slowCharger;
		protected String fastCharger;
		protected String slowChargerNum;
		protected String fastChargerNum;
		protected String chargerType;

		protected String parkingBill;
		protected String stationRdAddr;
		protected String stationLocAddr;
		
		protected String manageInsttName;
		protected String phoneNum;
		
		/**
		 * Attached later by the caller through setMarker; both constructors leave it null.
		 */
		protected Marker mapMarker;
		
		/**
		 * Empty default: every string is "", the position is (0,0) and there is no marker, which
		 * differs from the "no-data" text the parser stores for absent keys.
		 */
		public electricCharger(){
			latLng = new LatLng(0.0, 0.0);
			stationName = "";
			stationLocDescription = "";
			closingDate ="";
			openTime = "";
			closeTime = "";
			slowCharger = "";
			fastCharger = "";
			slowChargerNum = "";
			fastChargerNum = "";
			chargerType = "";
			parkingBill = "";
			stationRdAddr = "";
			stationLocAddr = "";
			manageInsttName = "";
			phoneNum = "";
			mapMarker = null;
		}
		/**
		 * Stores each value as given; latitude and longitude are unboxed into the LatLng, so a
		 * null Double here throws a NullPointerException.
		 */
		public electricCharger(Double latitude, Double longitude, String stationName,
				 String stationLocDescription, String closingDate, String openTime,
					 String closeTime, String slowCharger, String fastCharger,
					 String slowChargerNum, String fastChargerNum, String chargerType,
					 String parkingBill, String stationRdAddr,
					 String stationLocAddr, String manageInsttName, String phoneNum){
			latLng = new LatLng(latitude, longitude);
			this.stationName = stationName;
			this.stationLocDescription = stationLocDescription;
			this.closingDate = closingDate;
			this.openTime = openTime;
			this.closeTime = closeTime;
			this.slowCharger = slowCharger;
			this.fastCharger = fastCharger;
			this.slowChargerNum = slowChargerNum;
			this.fastChargerNum = fastChargerNum;
			this.chargerType = chargerType;
			this.parkingBill = parkingBill;
			this.stationRdAddr = stationRdAddr;
			this.stationLocAddr = stationLocAddr;
			this.manageInsttName = manageInsttName;
			this.phoneNum = phoneNum;
			mapMarker = null;
			
		}
		
		public String getChargerType() {
			return chargerType;
		}
		public String getCloseTime() {
			return closeTime;
		}
		public String getClosingDate() {
			return closingDate;
		}
		public String getFastCharger() {
			return fastCharger;
		}
		public String getFastChargerNum() {
			return fastChargerNum;
		}
		public LatLng getLatLng() {
			return latLng;
		}
		public String getManageInsttName() {
			return manageInsttName;
		}
		public Marker getMapMarker() {
			return mapMarker;
		}
		public String getOpenTime() {
			return openTime;
		}
		public String getParkingBill() {
			return parkingBill;
		}
		public String getPhoneNum() {
			return phoneNum;
		}
		public String getSlowCharger() {
			return slowCharger;
		}
		public String getSlowChargerNum() {
			return slowChargerNum;
		}
		public String getStationLocAddr() {
			return stationLocAddr;
		}
		public String getStationLocDescription() {
			return stationLocDescription;
		}
		public String getStationName() {
			return stationName;
		}
		public String getStationRdAddr() {
			return stationRdAddr;
		}

		/**
		 * Replaces only the stored position; a marker already attached through setMarker is not
		 * moved by this call.
		 */
		public void setLatLng(LatLng latLng) {
			this.latLng = latLng;
		}
		public void setMarker(Marker marker) {
			this.mapMarker = marker;
		}												 		

	}
	
	/**
	 * Each optString falls back to "no-data" when its key is absent, so a sparse item still
	 * produces a complete object instead of being rejected.
	 */
	private electricCharger electricChargerElement (JSONObject chargerObj) {
		String krStationName = chargerObj.optString("chrstnNm", "no-data");  //station name
		String krStationLocDescription = chargerObj.optString("chrstnLcDesc", "no-data"); //station location description
		
		String krClosingDate = chargerObj.optString("restde", "no-data"); //station closing date
		String krOpenTime = chargerObj.optString("useOpenTime", "no-data");
		String krCloseTime = chargerObj.optString("useCloseTime", "no-data");
		String krSlowCharger = chargerObj.optString("slowChrstnYn", "no-data");
		String krFastCharger = chargerObj.optString("fastChrstnYn", "no-data");
		String krSlowChargerNum = chargerObj.optString("slowChrstnCo", "no-data");
		String krFastChargerNum = chargerObj.optString("fastChrstnCo", "no-data");
		String krChargerType = chargerObj.optString("fastChrstnType", "no-data");
		String krParkingBill = chargerObj.optString("prkplceLevyYn", "no-data");
		String krStationRdAddr = chargerObj.optString("rdnmadr", "no-data");
		String krStationLocAddr = chargerObj.optString("lnmadr", "no-data");
		String krManageInsttName = chargerObj.optString("institutionNm", "no-data");
		String krPhoneNum = chargerObj.optString("phoneNumber", "no-data");
		
		// optDouble coerces numeric strings, so "37.5" gives 37.5, while a missing or non-numeric
		// value gives 0.0 and the station lands at (0,0) instead of being dropped.
		Double latitude = chargerObj.optDouble("latitude", 0.0D);
		Double longitude = chargerObj.optDouble("longitude", 0.0D);
						
		electricCharger chargerObject = new electricCharger(latitude, longitude, krStationName, krStationLocDescription, 
				                                            krClosingDate, krOpenTime, krCloseTime, krSlowCharger,
				                                            krFastCharger, krSlowChargerNum, krFastChargerNum,
				                                            krChargerType, krParkingBill, krStationRdAddr, 
															krStationLocAddr, krManageInsttName, krPhoneNum);
								
		return chargerObject;
	}
	
	/**
	 * Keeps array order; an entry whose get call throws JSONException is logged and skipped, so
	 * the result can be shorter than the array.
	 */
	private List<electricCharger> krElectricChargerList (JSONArray jsonArrayCharger) {
		int returnCount = jsonArrayCharger.length();
		List<electricCharger> krElectricChargerList = new ArrayList<>();
		
		for (int i = 0; i < returnCount; i++ ) {
			try {
				krElectricChargerList.add(electricChargerElement((JSONObject)jsonArrayCharger.get(i)));
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		
		return krElectricChargerList;
	}
	
	/**
	 * Expects {"response":{"body":{"items":[...],"totalCount":n}}}; if response, body or items is
	 * missing, the exception is caught and an empty list is returned.
	 */
	public List<electricCharger> parse(JSONObject object) {
		JSONArray jsonArrayCharger = null;
		JSONObject jsonChargerBody;
		
		try {
			jsonChargerBody = object.getJSONObject("response").getJSONObject("body");
			jsonArrayCharger = jsonChargerBody.getJSONArray("items");
			// Read separately from the items array, so it may differ from the size of the returned
			// list; when the key is absent a fixed fallback is stored.
			totalNumOfElectricCharger = jsonChargerBody.optInt("totalCount", 6589);
			
		} catch (JSONException jse){
			jse.printStackTrace();			
		}
		
		// Null here means the try block failed before items was assigned.
		if (jsonArrayCharger == null) {
			return new ArrayList<>();
		}
		return krElectricChargerList(jsonArrayCharger);
	}
}
