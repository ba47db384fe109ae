/*
 * Converts an Overpass API JSON response into OverpassWayInfo records, one for each element that
 * has a tags object with a maxspeed tag. parseOverpassWay walks the "elements" array and copies
 * each kept element's type, id, node ids and a fixed set of tag values. It returns the instance's
 * list, which is never cleared, so repeated calls on one instance accumulate results. A
 * JSONException ends the walk and returns what was collected so far.
 */
package com.SyvaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverpassWayInfoJSONParser {
    private static final String TAG="OverpassJSONParser";

    protected JSONArray jWayArray = null;

    /**
     * Returned by parseOverpassWay and shared across calls on this instance.
     */
    protected ArrayList<OverpassWayInfo> wayInfoArray = new ArrayList<OverpassWayInfo>();
    /**
     * Every field is text: the way id and node ids as integer digits, and tags keyed by OSM tag
     * name.
     */
    public class OverpassWayInfo {
        protected String type = "";
        protected String way_id = "";
        protected ArrayList<String> node_list = new ArrayList<String>();
        protected HashMap<String, String> tags_hash = new HashMap<String, String>();

        public OverpassWayInfo(){
        }
        public OverpassWayInfo(String typeTemp, String wayIdTemp, ArrayList<String> nodeListTemp,
                               HashMap<String,String>tagInfoTemp){
            this.type = typeTemp;
            this.way_id = wayIdTemp;
            this.node_list = nodeListTemp;
            this.tags_hash = tagInfoTemp;
        }
    } // end of class OverpassWayInfo

    public ArrayList<OverpassWayInfo> parseOverpassWay(JSONObject jsonObjectWayInfo){
        /** Getting the parsed data as a List construct */
        try {

            // If "elements" is absent, getJSONArray throws; the catch below handles it and an
            // empty list is returned.
            jWayArray = jsonObjectWayInfo.getJSONArray("elements");
            int arrayLength = jWayArray.length();

            /** Traversing all Way */
            for(int i=0;i<jWayArray.length();i++) {
                JSONObject Way = (JSONObject) jWayArray.get(i);

                JSONObject tagObject = Way.optJSONObject("tags");
                if (tagObject == null) {
                    // a way without tags carries no maxspeed information
                    continue;
                }
                String name = tagObject.optString("name", "");
                // "no_data" marks a missing maxspeed, and such elements are skipped; an element
                // whose maxspeed is literally "no_data" is skipped as well.
                String maxspeedStr = tagObject.optString("maxspeed", "no_data");
                if (maxspeedStr.equals("no_data")) {
                    continue;
                }
                String wayType2 = Way.optString("type", "no_data");
                // A missing id gives -1.0, which is stored as "-1".
                Double wayId2 = Way.optDouble("id", -1.0);
                // With Locale.US, %.0f prints whole digits with no separators; 123456789.0 becomes
                // "123456789".
                String wayId2Str = String.format(Locale.US, "%.0f", wayId2);

                ArrayList<String> nodeTempList = new ArrayList<String>();
                // Unlike the tags, "nodes" is required; an element without it throws and ends the
                // whole parse.
                JSONArray jsonArrayNode2 = Way.getJSONArray("nodes");
                for (int j = 0; j < jsonArrayNode2.length(); j++) {
                    nodeTempList.add(String.format(Locale.US, "%.0f", jsonArrayNode2.getDouble(j)));
                    String nodeIdStr = nodeTempList.get(j);
                } // end of inner for loop

                // Every record gets the same twelve keys, filling absent tags with "no_data", or
                // "" for the name variants, so lookups of these keys never return null.
                HashMap<String, String> mTagTable = new HashMap<String, String>();
                mTagTable.put("highway", tagObject.optString("highway", "no_data"));
                mTagTable.put("lanes", tagObject.optString("lanes", "no_data"));
                mTagTable.put("maxspeed", tagObject.optString("maxspeed", "no_data"));
                mTagTable.put("name", tagObject.optString("name", ""));
                mTagTable.put("name:en", tagObject.optString("name:en", ""));
                mTagTable.put("name:ko", tagObject.optString("name:ko", ""));
                mTagTable.put("name:ko-Latn", tagObject.optString("name:ko-Latn", ""));
                mTagTable.put("ncat", tagObject.optString("ncat", "no_data"));
                mTagTable.put("oneway", tagObject.optString("oneway", "no_data"));
                mTagTable.put("ref", tagObject.optString("ref", "no_data"));
                mTagTable.put("review", tagObject.optString("review", "no_data"));
                mTagTable.put("source", tagObject.optString("source", "no_data"));

                wayInfoArray.add(new OverpassWayInfo(wayType2, wayId2Str, nodeTempList, mTagTable));
            }// end of outer for loop

        } catch (JSONException e) {
            e.printStackTrace();
        }//End of try{ ~ catch(JSONException e)
        return wayInfoArray;
    } // End of parseOverpassWay()
}
