/*
 * Turns a response from the OSRM nearest service into OsrmNearestWaypoint objects appended to the
 * waypoints list. For each entry of the "waypoints" array, parseOsrmNearest copies the node ids,
 * distance, road name and snapped location. The list is never cleared, so repeated calls on one
 * instance accumulate results. A JSONException stops parsing at the failing entry and keeps the
 * entries already added.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsrmNearestJSONParser {
    private static final String TAG="OsrmJSONParser";

    protected JSONArray jWayPoints = null;

    /**
     * Read directly by callers once parseOsrmNearest returns.
     */
    protected ArrayList<OsrmNearestWaypoint> waypoints = new ArrayList<OsrmNearestWaypoint>();
    /**
     * One snapped point: node ids held as doubles, distance from the query point, road name and
     * snapped coordinate.
     */
    public class OsrmNearestWaypoint{
        protected ArrayList<Double> Nodes;
        protected double Distance = 0.0;
        protected String Name = "";
        protected LatLng latLng = new LatLng(0.0,0.0);

        public OsrmNearestWaypoint(){
        }
        public OsrmNearestWaypoint(ArrayList<Double> nodes, double Distance, String Road_Name, LatLng coordinate){
            this.Nodes = nodes;
            this.Distance = Distance;
            this.Name = Road_Name;
            this.latLng = coordinate;
        }
    }//End of inner class OsrmNearestWaypoint

    public void parseOsrmNearest(JSONObject jsonObjectWayPoints){
        /** Collecting the parsed data into the waypoints list */
        try {

            // optJSONArray gives null when the key is absent, which leaves the list empty instead
            // of throwing.
            jWayPoints = jsonObjectWayPoints.optJSONArray("waypoints");

            if (jWayPoints != null) {
                int count = jWayPoints.length();
                /* Traversing all Way */
                for(int i=0;i<jWayPoints.length();i++){
                    JSONObject Way = (JSONObject)jWayPoints.get(i);

                    // The fields "nodes", "distance", "name" and "location" are required; if any
                    // is missing, the getter throws and the loop ends there.
                    JSONArray jsonArrayNode = Way.getJSONArray("nodes");
                    ArrayList<Double> tempList = new ArrayList<>();
                    for(int j=0; j<jsonArrayNode.length(); j++) {

                        tempList.add(jsonArrayNode.getDouble(j));
                    }//End of for(int j=0; j<jsonArrayNode.length(); j++)

                    double distance = Way.getDouble("distance");
                    String name = Way.getString("name");
                    // The location array is ordered longitude then latitude, so index 1 becomes
                    // the latitude; [126.97, 37.56] becomes LatLng(37.56, 126.97).
                    LatLng position = new LatLng(Way.getJSONArray("location").getDouble(1), Way.getJSONArray("location").getDouble(0));

                    waypoints.add(new OsrmNearestWaypoint(tempList, distance, name, position));
                }//End of for(int i=0;i<jWayPoints.length();i++)
            }//End of if (jWayPoints != null)
        } catch (JSONException e) {
            e.printStackTrace();
        }//End of try{ ~ catch(JSONException e)
    }
}
