/*
 * Extracts page data from a Wikipedia query response into a string map with the keys
 * batchcomplete, page_id, ns, title and extract. Only the first key the iterator yields from
 * query.pages is read. A missing query or pages object, or a page that is not an object, lands in
 * the catch and returns the defaults: empty strings and ns "-1".
 */
package com.SyvaNo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WikipediaJSONParser {
    private static final String TAG = "WikiJSONParser";

    // Parses the JSON received from Wiki
    public HashMap<String, String> parse(JSONObject jObject) {
        String batchcomplete = "";
        String page_id = "";
        int ns = -1;
        String title = "";
        String extract = "";

        try {
            batchcomplete = jObject.optString("batchcomplete", "no-data");

            JSONObject jPages = jObject.getJSONObject("query").getJSONObject("pages");
            String pages_number = null;

            // Only the first page is used
            Iterator keys = jPages.keys();
            // The loop stops after the first key; when pages has no keys, pages_number stays null.
            while(keys.hasNext()) {
                pages_number = (String) keys.next();
                break;
            }

            if(pages_number == null) {
                return getPlace(batchcomplete, "", -1, "", "");
            }
            JSONObject jPagesNum = jPages.getJSONObject(pages_number);
            // optString turns a numeric pageid into text, e.g. 123 gives "123".
            page_id = jPagesNum.optString("pageid", "no-data");
            ns = jPagesNum.optInt("ns", -1);
            title = jPagesNum.optString("title", "no-data");
            extract = jPagesNum.optString("extract", "no-data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlace(batchcomplete, page_id, ns, title, extract);
    }

    private HashMap<String, String> getPlace(String batchcomplete, String page_id, int ns, String title, String extract) {
        HashMap<String, String> wikipedia = new HashMap<>();
        wikipedia.put("batchcomplete", batchcomplete);
        wikipedia.put("page_id", page_id);
        // ns is stored as text, so -1 becomes "-1".
        wikipedia.put("ns", String.valueOf(ns));
        wikipedia.put("title", title);
        wikipedia.put("extract", extract);
        return wikipedia;
    }
}
