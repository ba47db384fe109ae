package com.SyvaNo;

import org.json.JSONObject;

/**
 * Parser for Nominatim reverse geocoding results.
 */
public class NomiRevGeocodingJSONParser {
    private static final String TAG = "NomiJSONParser";

    protected String mFullAddress = "no-data"; // display_name
    protected String mRoadName = "no-data";    // address:road

    /** Reads the full address and the road name from a reverse geocoding result.
     */
    public void parseNomiRevGeocoding(JSONObject object){

        // isNull is true for both a missing key and a JSON null. In either case both fields keep
        // "no-data".
        if(object.isNull("display_name")){
            return;
        }

        mFullAddress = object.optString("display_name", "no-data");
        JSONObject obj1st3 = object.optJSONObject("address");
        mRoadName = obj1st3.optString("road", "no-data");
    }
}
