/*
 * Converts a geocoding JSON response into a list of flat string maps, one per entry of its
 * "results" array, in the same order. Each map holds fixed keys for address parts taken from
 * "address_components", plus the formatted address, place id and first top-level type. Parts that
 * were never found map to an empty string, and components without a "long_name" map to "no-data".
 * Parse errors are printed and skipped rather than thrown.
 */
package com.SyvaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderJSONParser {

    private static final String TAG = "GeocoderJSONParser";

    private HashMap<String, String> getGeocoderElement(JSONObject geoObj) {

        HashMap<String, String> geocoderMap = new HashMap<>();

        String placeElmtType = "";
        String streetNumber = "";
        String route = "";
        String locality = "";
        String political = "";
        String adminLevel_1 = "";
        String adminLevel_2 = "";
        String country = "";
        String zipCode = "";
        String formattedAddress = "";
        String placeId = "";

        // shared with the top-level "types" lookup below; keeps the last component's types if that lookup fails
        JSONArray typesArray = null;

        try {
            JSONArray address_comp = geoObj.getJSONArray("address_components");

            // Each component is classified only by the first entry of its "types": types
            // ["locality","political"] set locality and leave political untouched. A later
            // component with the same first type overwrites an earlier one.
            for (int i = 0; i < address_comp.length(); i++) {

                JSONObject single_address_comp = address_comp.getJSONObject(i);

                typesArray = single_address_comp.getJSONArray("types");

                String each_types_string = typesArray.getString(0);

                if (each_types_string.equalsIgnoreCase("street_number")) {

                    streetNumber = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("route")) {

                    route = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("locality")) {

                    locality = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("political")) {

                    political = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("administrative_area_level_1")) {

                    adminLevel_1 = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("administrative_area_level_2")) {

                    adminLevel_2 = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("country")) {

                    country = single_address_comp.optString("long_name", "no-data");
                }
                else if (each_types_string.equalsIgnoreCase("postal_code")) {

                    zipCode = single_address_comp.optString("long_name", "no-data");
                }
            }

        } catch (JSONException e) {
            // A malformed component ends the loop, but the parts read before it are kept.
            e.printStackTrace();
        }

        try {

            typesArray = geoObj.getJSONArray("types");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        formattedAddress = geoObj.optString("formatted_address", "no-data");
        placeId = geoObj.optString("place_id", "no-data");

        // If the chosen types array is empty, place_type becomes "no-data".
        if (typesArray != null) placeElmtType = typesArray.optString(0, "no-data");

        // Map keys do not all match the JSON type names: the administrative levels become
        // adminLevel_1 and adminLevel_2, and postal_code becomes zipCode.
        geocoderMap.put("street_number", streetNumber);
        geocoderMap.put("route", route);
        geocoderMap.put("locality", locality);
        geocoderMap.put("political", political);
        geocoderMap.put("adminLevel_1", adminLevel_1);
        geocoderMap.put("adminLevel_2", adminLevel_2);
        geocoderMap.put("country", country);
        geocoderMap.put("zipCode", zipCode);

        geocoderMap.put("formatted_address", formattedAddress);
        geocoderMap.put("place_id", placeId);
        geocoderMap.put("place_type", placeElmtType);

        return geocoderMap;
    }

    private List<HashMap<String, String>> getGeocoderList(JSONArray jsonArray) {

        int elmtCount = jsonArray.length();

        List<HashMap<String, String>> geocoderList = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> geocoder = null;

        for (int i = 0; i < elmtCount; i++) {

            try {
                geocoder = getGeocoderElement((JSONObject) jsonArray.get(i));

                geocoderList.add(geocoder);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return geocoderList;
    }

    public List<HashMap<String, String>> parse(JSONObject jsonObject) {

        // Starting from an empty array means a response without "results" yields an empty list
        // instead of failing.
        JSONArray resultsArray = new JSONArray();

        try {
            resultsArray = jsonObject.getJSONArray("results");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getGeocoderList(resultsArray);
    }
}
