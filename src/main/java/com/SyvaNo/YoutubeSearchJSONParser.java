/*
 * Turns a YouTube search response into a list of per-result string maps, and reports the next-page
 * token through a one-element array that the caller supplies. parse reads the token and the
 * "items" array, getYoutubeSearchList walks the items in order, and getSingleYoutubeItem flattens
 * each item into eight string fields, with stringToHtmlSign adjusting titles. Missing optional
 * fields become "no-data".
 */
package com.SyvaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearchJSONParser
{
    private static final String TAG = "YoutubeSearchJSONParser";

    //parsing function
    public List<HashMap<String, String>> parse(JSONObject jObject, String[]nextPageTokenArray)
    {
        String nextPageToken;
        JSONArray jYouTubeSearchArray = null;

        try {
            nextPageTokenArray[0] = jObject.optString("nextPageToken","no-data");
            jYouTubeSearchArray = jObject.getJSONArray("items");
            nextPageToken = nextPageTokenArray[0];
        } catch (JSONException e) {
            nextPageTokenArray[0] = "no-data";
            jYouTubeSearchArray = new JSONArray();
            e.printStackTrace();
        }

        return getYoutubeSearchList(jYouTubeSearchArray);
    }

    private List<HashMap<String, String>> getYoutubeSearchList(JSONArray jYouTubeSearchArray)
    {
        int YouTubeSearchCount = jYouTubeSearchArray.length();
        List<HashMap<String, String>> YouTubeSearchList = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> YouTubeListItem = null;

        // Every item adds one map in response order, even a map left empty because
        // getSingleYoutubeItem caught an error.
        for(int i=0; i<YouTubeSearchCount;i++){
            try {
                // Parse a single search result item
                YouTubeListItem = getSingleYoutubeItem((JSONObject)jYouTubeSearchArray.get(i));
                YouTubeSearchList.add(YouTubeListItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return YouTubeSearchList;
    }

    private HashMap<String, String> getSingleYoutubeItem(JSONObject jYouTube){

        // Values are put only after every lookup succeeds, so a missing "id", "snippet",
        // "thumbnails" or "high" object gives an empty map and not a partial one.
        HashMap<String, String> singleYoutubeItem = new HashMap<String, String>();
        String kind ="";
        String videoId = "";
        String publishedAt = "";
        String channelId = "";
        String title = "";
        String description = "";
        String thumbnails = "";
        String channelTitle = "";

        try {

            kind = jYouTube.getJSONObject("id").optString("kind","no-data");
            //if there is "kind" of video, there should be a "videoId"
            //if there is "kind" of playlist, there should be a "playlistId"
            if(kind.equals("youtube#video"))
            {
                videoId = jYouTube.getJSONObject("id").optString("videoId","no-data");
            }
            else
            {
                videoId = jYouTube.getJSONObject("id").optString("playlistId","no-data");
            }

            publishedAt = jYouTube.getJSONObject("snippet").optString("publishedAt","no-data");
            // Keeps the first ten characters, the date part of an ISO 8601 timestamp; shorter
            // values such as "no-data" stay as they are.
            publishedAt = publishedAt.length() >= 10 ? publishedAt.substring(0,10) : publishedAt;
            channelId = jYouTube.getJSONObject("snippet").optString("channelId","no-data");
            title = stringToHtmlSign(jYouTube.getJSONObject("snippet").optString("title","no-data"));
            description = jYouTube.getJSONObject("snippet").optString("description","no-data");
            // Only the "high" thumbnail size is used.
            thumbnails = jYouTube.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").optString("url","no-data");
            channelTitle = jYouTube.getJSONObject("snippet").optString("channelTitle","no-data");

            singleYoutubeItem.put("kind", kind);
            singleYoutubeItem.put("videoId", videoId);
            singleYoutubeItem.put("publishedAt", publishedAt);
            singleYoutubeItem.put("channelId", channelId);
            singleYoutubeItem.put("title", title);
            singleYoutubeItem.put("description", description);
            singleYoutubeItem.put("thumbnails", thumbnails);
            singleYoutubeItem.put("channelTitle", channelTitle);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return singleYoutubeItem;
    }

    /**
     * &amp; becomes "[&]", raw < and > become entities, and both quote entities become an
     * apostrophe. For example, "Tom &amp; Jerry &quot;live&quot;" gives "Tom [&] Jerry 'live'".
     */
    private String stringToHtmlSign(String youtubeTitle)
    {
        youtubeTitle = youtubeTitle.replaceAll("&amp;","[&]");
        // Raw angle brackets are escaped, e.g. "a<b" gives "a&lt;b"; text that already reads
        // "&lt;" has no bracket and is left unchanged.
        youtubeTitle = youtubeTitle.replaceAll("[<]","&lt;");
        youtubeTitle = youtubeTitle.replaceAll("[>]","&gt;");
        youtubeTitle = youtubeTitle.replaceAll("&quot;","'");
        youtubeTitle = youtubeTitle.replaceAll("&#39;", "'");
        return youtubeTitle;
    }
}
