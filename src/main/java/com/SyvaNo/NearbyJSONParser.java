/*
 * Turns a nearby-search JSON response into a list of string maps, one per place, and writes the
 * paging token into the caller's array. parse walks the "results" array and getPlace flattens each
 * entry.
 */
package com.SyvaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a nearby-search response into one map per result and reports the paging token through the
 * caller's array.
 */
public class NearbyJSONParser {

    private static final String TAG = "NearbyJSONParser";

    /**
     * nextPageTokenArray is an out parameter: slot 0 gets the next page's token, or "no-data" when
     * the response has none. Returns null when the response has no "results" array.
     */
    public List<HashMap<String, String>> parse(JSONObject jObject, String[] nextPageTokenArray) {
        // Written before the results are checked, so slot 0 is set even when parse returns null.
        // The array must have at least one slot.
        nextPageTokenArray[0] = jObject.optString("next_page_token", "no-data");

        JSONArray jPlaces;
        try {
            jPlaces = jObject.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
        // An entry that is not an object, or that lacks geometry, location, lat or lng, throws
        // here and is left out. The list can therefore be shorter than the response, or empty.
        for (int i = 0; i < jPlaces.length(); i++) {
            try {
                placesList.add(getPlace(jPlaces.getJSONObject(i)));
            } catch (JSONException e) {
                // a result without a location cannot be shown on the map
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /**
     * Every key is present. A place without rating has "0", without photo "0" x "0" and
     * "no-data"; open_now is "true" or "false", or "no-data" when the hours are unknown.
     */
    private HashMap<String, String> getPlace(JSONObject jPlace) throws JSONException {
        HashMap<String, String> place = new HashMap<String, String>();

        JSONObject jLocation = jPlace.getJSONObject("geometry").getJSONObject("location");
        // Double.toString gives the plain form: 37.5 becomes "37.5".
        place.put("lat", Double.toString(jLocation.getDouble("lat")));
        place.put("lng", Double.toString(jLocation.getDouble("lng")));

        place.put("place_name", jPlace.optString("name", "no-data"));
        place.put("vicinity", jPlace.optString("vicinity", "no-data"));
        place.put("place_id", jPlace.optString("place_id", "no-data"));
        // A missing rating becomes 0 and Double.toString turns it into "0.0", not "0".
        place.put("rating", Double.toString(jPlace.optDouble("rating", 0)));

        JSONArray jPhotos = jPlace.optJSONArray("photos");
        // Only the first photo is used. A place without photos gets 0 x 0 and "no-data".
        JSONObject jPhoto = (jPhotos != null) ? jPhotos.optJSONObject(0) : null;
        place.put("photo_width", Integer.toString(jPhoto != null ? jPhoto.optInt("width", 0) : 0));
        place.put("photo_height", Integer.toString(jPhoto != null ? jPhoto.optInt("height", 0) : 0));
        place.put("photo_reference", jPhoto != null ? jPhoto.optString("photo_reference", "no-data") : "no-data");

        // NearbyPlaceAdapter compares open_now by reference, so only the literals are stored
        JSONObject jOpeningHours = jPlace.optJSONObject("opening_hours");
        String openNow = "no-data";
        if (jOpeningHours != null && jOpeningHours.has("open_now")) {
            // optBoolean gives false for a value that is not a boolean, so a present but odd
            // open_now is stored as "false".
            openNow = jOpeningHours.optBoolean("open_now") ? "true" : "false";
        }
        place.put("open_now", openNow);

        JSONArray jTypes = jPlace.optJSONArray("types");
        StringBuilder types = new StringBuilder();
        // The types are joined with ", ", for example ["cafe","food"] gives "cafe, food". A
        // missing types array gives an empty string.
        for (int j = 0; jTypes != null && j < jTypes.length(); j++) {
            if (j > 0) types.append(", ");
            types.append(jTypes.optString(j));
        }
        place.put("types", types.toString());

        return place;
    }
}
