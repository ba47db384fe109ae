/*
 * Reads the "description" field from the snippet of the first item in a YouTube API response; a
 * missing "items" array or an empty one yields "", and a snippet without a description yields
 * "no-data".
 */
package com.SyvaNo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeDescriptionJSONParser
{
    private static final String TAG = "YoutubeDescJSONParser";

    //parsing function
    public String parse(JSONObject jObject)
    {
        JSONArray jYouTubeDescriptionArray;

        try
        {
            jYouTubeDescriptionArray = jObject.getJSONArray("items");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            jYouTubeDescriptionArray =new JSONArray();
        }

        String youtubeDescription;

        try
        {
            // Only the first item is read, and any further items are ignored.
            youtubeDescription = ((JSONObject)jYouTubeDescriptionArray.get(0)).getJSONObject("snippet").optString("description","no-data");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            youtubeDescription = "";
        }

        return youtubeDescription;
    }
}
