/*
 * Turns a place details JSON response into a placeDetailStruct, filling gaps with placeholder text
 * or numeric sentinels. parse reads the basic fields first and passes them to setPlaceDetailBasic,
 * which builds localized rating-count and local-time strings from string resources. parse then
 * appends opening hours, types, reviews and photos to the struct's lists. The struct is an inner
 * class, so it uses this parser's Context, and it holds open_hours, review and photos records as
 * its nested data.
 */
package com.SyvaNo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailJSONParser {
    private static final String TAG = "PlaceDetailJSONParser";
    private Context mContext;

    public PlaceDetailJSONParser(Context context) {
        mContext = context;
    }

    //parse a place details response into a placeDetailStruct, null when status is not "OK"
    public placeDetailStruct parse(JSONObject jObject) {
        // Created before the status check so that a JSON error part-way through still returns
        // whatever was filled in by then.
        placeDetailStruct place_detail = new placeDetailStruct();

        try {
            // Any status other than exactly OK, including a missing one that reads as no-data,
            // ends parsing with null, so callers must check for null.
            String status = jObject.optString("status", "no-data");
            if(!status.equals("OK")) {
                return null;
            }
            JSONArray jHtmlAttributionsArr = jObject.optJSONArray("html_attributions");
            JSONObject jObj = jObject.optJSONObject("result");

            // geometry
            JSONObject geometryObj = jObj.optJSONObject("geometry");
            //  geometryObj location
            JSONObject geometry_loc_obj = geometryObj.optJSONObject("location");
            // Missing coordinates default to 0.0, which gives a position at latitude 0, longitude
            // 0 rather than no position.
            double geo_loc_lat = geometry_loc_obj.optDouble("lat", 0.0);
            double geo_loc_lng = geometry_loc_obj.optDouble("lng", 0.0);

            String place_id = jObj.optString("place_id", "no-data");
            String place_name = jObj.optString("name", "no-data");
            String formatted_address = jObj.optString("formatted_address", "no-data");
            // -888 marks a missing value here and for rating, rating count and price level;
            // setPlaceDetailBasic converts it for the first three, while price_level is stored as
            // received.
            int utc_offset = jObj.optInt("utc_offset",-888);

            //plus_code obj plus_code
            JSONObject plus_code_object = jObj.optJSONObject("plus_code");
            // The default is spelled no_data with an underscore, unlike the no-data used for the
            // other strings, so checks for a missing plus code must use this spelling.
            String plus_code = "no_data";
            if (plus_code_object != null) {
                plus_code = plus_code_object.optString("global_code", "no_data");
            }

            String formatted_phone_number = jObj.optString("formatted_phone_number", "no-data");
            String website_uri = jObj.optString("website", "no-data");
            Double rating = jObj.optDouble("rating", (double)-888);
            int user_ratings_total = jObj.optInt("user_ratings_total", -888);
            int price_level = jObj.optInt("price_level",-888);


            //register all place detail into placeDetailStruct
            place_detail.setPlaceDetailBasic(place_id, plus_code, new LatLng(geo_loc_lat, geo_loc_lng),
                    place_name, formatted_address, formatted_phone_number,
                    website_uri, rating, user_ratings_total, price_level, utc_offset);

            //opening_hours obj opening_hours
            JSONObject opening_hours_object = jObj.optJSONObject("opening_hours");
            if (opening_hours_object != null) {
                // open_now is kept as text: a JSON boolean true comes back from optString as the
                // string true, and a missing key gives false.
                place_detail.opening_hours.open_now = opening_hours_object.optString("open_now", "false");

                //  opening_hours weekday_text
                JSONArray weekday_text_arr = opening_hours_object.optJSONArray("weekday_text");
                if (weekday_text_arr != null) {
                    for (int i = 0; i < weekday_text_arr.length(); i++) {
                        place_detail.opening_hours.weekday_text.add(weekday_text_arr.optString(i, "no-data"));
                    }
                }

            }
            else
                place_detail.opening_hours.open_now = "no-data";

            //types arr type
            JSONArray types_arr = jObj.optJSONArray("types");
            // Types keep the response order; if the key is missing the list stays empty.
            if (types_arr != null) {
                for (int i = 0; i < types_arr.length(); i++) {
                    place_detail.types.add(types_arr.optString(i, "no-data"));
                }
            }

            //reviews
            review tmp_r;
            JSONArray reviews_arr = jObj.optJSONArray("reviews");
            if (reviews_arr != null) {
                for (int i = 0; i < reviews_arr.length(); i++) {
                    // getJSONObject throws JSONException when an entry is not an object, which
                    // jumps to the catch and leaves later reviews and all photos unparsed.
                    JSONObject r = reviews_arr.getJSONObject(i);
                    String r_author_name = r.optString("author_name", "no-data");
                    String r_author_url = r.optString("author_url", "no-data");
                    String r_language = r.optString("language", "no-data");
                    String r_profile_photo_url = r.optString("profile_photo_url", "no-data");
                    // A missing rating gives -1 and a missing time -1.0, the same values the
                    // review no-arg constructor uses.
                    int r_rating = r.optInt("rating",-1);
                    String r_relative_time_description = r.optString("relative_time_description", "no-data");
                    String r_text = r.optString("text", "no-data");
                    double r_time = r.optDouble("time",(double)-1);

                    //add into place_detail.reviews
                    tmp_r = new review(r_author_name,r_author_url, r_language, r_profile_photo_url, r_rating,
                            r_relative_time_description, r_text, r_time);
                    place_detail.reviews.add(tmp_r);
                }
            }

            //photos
            photos tmp_p;
            JSONArray photo_arr = jObj.optJSONArray("photos");
            if (photo_arr != null) {
                for (int i = 0; i < photo_arr.length(); i++) {
                    JSONObject r = photo_arr.getJSONObject(i);
                    int p_height = r.optInt("height", -1);
                    int p_width = r.optInt("width", -1);
                    String p_photo_reference = r.optString("photo_reference", "no-data");
                    List<String> p_html_attributions = new ArrayList<>();
                    // Unlike the other reads, getJSONArray throws when a photo has no
                    // html_attributions array, ending the parse at that photo while keeping
                    // earlier photos.
                    JSONArray html_attributions_arr = r.getJSONArray("html_attributions");
                    for (int j = 0; j < html_attributions_arr.length(); j++) {
                        p_html_attributions.add(html_attributions_arr.optString(j, "no-data"));
                    }

                    //register one single photo into Arraylist<photos> place_photos
                    tmp_p = new photos(p_width, p_height, p_html_attributions, p_photo_reference);
                    place_detail.place_photos.add(tmp_p);
                }
            }

        } catch (JSONException e) {
            // The exception is only printed; the struct goes back with the fields and list entries
            // set before the failing read.
            e.printStackTrace();
        }
        return place_detail;
    }





    //place details retrieved using a place ID
        public class placeDetailStruct {
        /**
         * These defaults hold only until setPlaceDetailBasic runs, which parse calls before
         * filling any list unless an earlier read throws.
         */
        protected String place_id = "";
        protected LatLng place_latlng = null;
        protected String name = "";
        protected String formatted_address = "";
        protected LatLng geometry = null;
        /**
         * Minutes from UTC, or -888 when the response had none; both branches of
         * setPlaceDetailBasic replace the initial 0.
         */
        protected Integer utc_offset = 0; //set in placeDetailStruct.setPlaceDetailBasic
        /**
         * Display string: the local_time label followed by either the formatted time at that
         * offset or the no_info text.
         */
        protected String place_local_time = "";
        protected String plus_code = "";
        protected String formatted_phone_number = "";
        protected String website_uri = "";
        protected Double rating = (double)-1;
        /**
         * Not a number but a ready label: the ratings_total text followed by (0) or by the count.
         */
        protected String user_ratings_total = "";
        protected Integer price_level = -1;

        /**
         * The hours object and the lists are created with the struct, so callers get empty
         * collections rather than null when the response lacks them.
         */
        protected open_hours opening_hours = new open_hours();

        //get the place type from google data
        protected List<String> types = new ArrayList<>();

        protected List<review> reviews = new ArrayList<>();


        protected List<photos> place_photos = new ArrayList<>();

        public String getAddress() { return formatted_address; }
        public String getId() {
            return place_id;
        }
        public LatLng getLatLng(){
            return place_latlng;
        }
        public String getName(){
            return name;
        }
        public String getPhoneNumber(){ return formatted_phone_number; }
        public Integer getPriceLevel(){
            return price_level;
        }
        public Double getRating(){
            return rating;
        }
        public List<String> getTypes(){
            return types;
        }

        public String getUserRatingTotal(){
            return user_ratings_total;
        }
        public Integer getUtcOffsetMinutes(){
            return utc_offset;
        }
        /**
         * When no website was given the stored text is no-data, so this parses that text rather
         * than returning null.
         */
        public Uri getWebsiteUri(){
            return Uri.parse(website_uri);
        }


        public List<String> getAttributions() {
            return null;
        }
        public LatLngBounds getViewport() {
            return null;
        }


        /**
         * Sets the basic fields and turns the -888 sentinels from parse into display values,
         * reading string resources through the outer parser's Context.
         */
        public void setPlaceDetailBasic(String p_id, String p_code, LatLng loc, String p_name, String p_addr, String p_phone_num, String p_uri,
                                        Double p_rat, int p_usr_rat_total, int p_price, int utlOffset) {
            place_id = p_id;
            plus_code = p_code;
            place_latlng = loc;
            name = p_name;
            formatted_address = p_addr; //not check "" yet here
            formatted_phone_number =p_phone_num;
            website_uri = p_uri;
            // A missing rating becomes 0, so -888 is stored as 0.0 while 4.3 stays 4.3.
            rating = (p_rat == (double)-888) ? (double) 0 : p_rat;
            // A count of 57 gives the label followed by 57, while a missing count gives the label
            // followed by (0), with parentheses only in that case; %d formats with the default
            // locale.
            user_ratings_total = (p_usr_rat_total == -888) ? mContext.getResources().getString(R.string.ratings_total) + "(0)" : mContext.getResources().getString(R.string.ratings_total) + String.format("%d", p_usr_rat_total);
            price_level = p_price;

            // The time is formatted once, during parsing, so place_local_time shows the place's
            // time at that moment and is not updated later.
            if(utlOffset != -888) {
                utc_offset = utlOffset;
                TimeZone Greenwich = TimeZone.getTimeZone("GMT");
                // An offset of 480 minutes gives 480 × 60 × 1000 = 28,800,000 ms, shifting the
                // zone object from getTimeZone to UTC+8 for this formatter.
                Greenwich.setRawOffset(utlOffset * 60 * 1000); // convert minutes to milliseconds
                DateFormat time_stamp = new SimpleDateFormat("EEE, MMM d, a HH:mm", Locale.getDefault());//EEE，星期几；M，月份；d，天；a，上午或下午；HH，小时，24小时制
                time_stamp.setTimeZone(Greenwich);
                String cur_time_str = time_stamp.format(Calendar.getInstance().getTime());
                place_local_time = mContext.getResources().getString(R.string.local_time) + cur_time_str;
            }
            else{
                // Keeps -888 so callers can tell a missing offset from UTC itself, which is 0.
                utc_offset = -888;
                place_local_time = mContext.getResources().getString(R.string.local_time) + mContext.getResources().getString(R.string.no_info);
            }

        }


    } // end placeDetailStruct


    /**
     * Opening-hours record: open_now is text (true or false from the response, or no-data when the
     * block is missing) and weekday_text holds the per-day lines.
     */
    public static class open_hours{
        protected  String open_now = "false";
        protected ArrayList<String> period = new ArrayList<>();
        protected ArrayList<String> weekday_text = new ArrayList<>();
    }

    /**
     * One photo's metadata; the bitmap starts null and nothing in this parser loads it.
     */
    public static class photos{
        protected int height, width;
        protected String photo_reference;
        protected List<String> html_attributions = new ArrayList<>();
        protected Bitmap photo_bitmap;

        public photos(){
            height = 0; width = 0; photo_reference = ""; photo_bitmap = null;
        }
        /**
         * Takes width before height, the reverse of the field order, and stores the given
         * attribution list object itself.
         */
        public photos(int p_width, int p_height, List<String> p_html_attributions, String p_photo_reference){
            height = p_height;      width = p_width;
            photo_reference = p_photo_reference;    html_attributions = p_html_attributions;
            photo_bitmap = null;
        }
    }

    public static class review {
        protected String author_name, author_url, language, profile_photo_url;
        protected Bitmap profile_photo_bitmap;
        protected int rating;
        protected double time;
        protected String relative_time_description, text;

        public review(){
            author_name="";
            author_url="";
            language="";
            profile_photo_url="";
            profile_photo_bitmap = null;
            rating = -1;
            relative_time_description="";
            text="";
            time = -1;
        }
        /**
         * Fills an existing review field by field, like the full constructor except that it leaves
         * profile_photo_bitmap as it was.
         */
        public void setReview(String r_name, String r_url, String r_lan, String r_prof_photo_url, int r_rat, String r_rel_time_des, String r_txt, double r_time_dou){
            author_name = r_name;
            author_url = r_url;
            language = r_lan;
            profile_photo_url = r_prof_photo_url;
            rating = r_rat;
            relative_time_description = r_rel_time_des;
            text = r_txt;
            time = r_time_dou;
        }

        public review(String r_name, String r_url, String r_lan, String r_prof_photo_url, int r_rat, String r_rel_time_des, String r_txt, double r_time_dou){
            author_name = r_name;
            author_url = r_url;
            language = r_lan;
            profile_photo_url = r_prof_photo_url;
            profile_photo_bitmap = null;
            rating = r_rat;
            relative_time_description = r_rel_time_des;
            text = r_txt;
            time = r_time_dou;
        }

    }



}
