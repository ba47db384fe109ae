/*
 * Turns a weather-forecast JSON object into a forecastOWM. The result holds an optional city
 * header (coordinates, country, id, name, population) and one WeatherCurrentJSONParser.commonOWM
 * per element of the "list" array, filled through its setCommon*OWM setters. Missing numbers
 * become -1 (coordinates 0) and missing strings become "no-data", so callers can tell absent
 * values from parsed ones. A JSONException stops parsing and returns what was built so far, so the
 * forecast may have no header, an empty list, or only the entries before a malformed one.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parser keeps no state between calls, and each parse call builds a fresh forecastOWM.
 */
public class WeatherForecastJSONParser {
    private static final String TAG = "ForecastJSONParser";

    // Received JSON data to be distributed
    public forecastOWM parse(JSONObject jObject) {
        // Created before the try so the catch can return it with whatever header and entries were
        // set before a failure.
        forecastOWM forecast = new forecastOWM();
        JSONArray jList;

        try {
            // Forecast City info
            JSONObject cityObject = jObject.optJSONObject("city");
            JSONObject coordObject = (cityObject != null) ? cityObject.optJSONObject("coord") : null;

            // The header is set only when both "city" and "city.coord" are objects. Otherwise the
            // constructor defaults stay: coord (0,0), cityID -1, and empty name and country.
            if(cityObject != null && coordObject != null) {
                double cityID = cityObject.optDouble("id", -1);
                String cityName = cityObject.optString("name", "no-data");
                double population = cityObject.optDouble("population", -1);
                forecast.setForecastHeader(
                        coordObject.optDouble("lat", 0),
                        coordObject.optDouble("lon", 0),
                        cityObject.optString("country", "no-data"),
                        cityID, cityName, population);
            }

            // Weather data list
            jList = jObject.getJSONArray("list");

            // Original WeatherData distributed and save to ArrayList
            for(int j = 0; j < jList.length(); j++) {
                // Each element gets its own commonOWM, which is added only after every section
                // below is read. An element that throws midway is dropped, and so are all later
                // ones, because the exception leaves the loop.
                WeatherCurrentJSONParser.commonOWM common = new WeatherCurrentJSONParser.commonOWM();

                // Forecast list
                double dt = jList.getJSONObject(j).optDouble("dt", -1);
                String dt_txt = jList.getJSONObject(j).optString("dt_txt", "no-data");
                // A missing "dt" is stored as -1 and a missing "dt_txt" as "no-data".
                common.setCommonDtOWM(dt, dt_txt);

                // Forecast main
                JSONObject mainObject = jList.getJSONObject(j).optJSONObject("main");
                if(mainObject != null) {
                    double temp = mainObject.optDouble("temp", -1);
                    double temp_min = mainObject.optDouble("temp_min", -1);
                    double temp_max = mainObject.optDouble("temp_max", -1);
                    double pressure = mainObject.optDouble("pressure", -1);
                    double humidity = mainObject.optDouble("humidity", -1);
                    double sea_level = mainObject.optDouble("sea_level", -1);
                    double grnd_level = mainObject.optDouble("grnd_level", -1);
                    double temp_kf = mainObject.optDouble("temp_kf", -1);
                    // When "main" is absent, no main values are set on this entry, and it keeps
                    // whatever defaults commonOWM has.
                    common.setCommonMainOWM(temp, temp_min, temp_max, pressure, humidity, sea_level, grnd_level, temp_kf);
                }

                // Forecast weather - There is an array - I select only ONE.
                JSONObject weatherSingleObject = jList.getJSONObject(j).getJSONArray("weather").getJSONObject(0);
                if (weatherSingleObject != null) {
                    // Only the first element of "weather" is read. A missing or empty array throws
                    // in the getJSONArray/getJSONObject chain and ends the whole loop.
                    String weather_main = weatherSingleObject.optString("main", "no-data");
                    String weather_description = weatherSingleObject.optString("description", "no-data");
                    String weather_iconID = weatherSingleObject.optString("icon", "no-data");
                    common.setCommonWeatherOWM(weather_main, weather_description, weather_iconID);
                }

                // Forecast etc
                JSONObject windObject = jList.getJSONObject(j).optJSONObject("wind");
                JSONObject cloudObject = jList.getJSONObject(j).optJSONObject("clouds");
                JSONObject rainObject = jList.getJSONObject(j).optJSONObject("rain");
                JSONObject snowObject = jList.getJSONObject(j).optJSONObject("snow");
                // A missing "visibility" is stored as -1.
                Double visibility = jList.getJSONObject(j).optDouble("visibility", -1);

                // Weather Forecast rain & snow is optional
                Double rain_3h = -1d;
                // Rain and snow start at -1 and stay so when their object is missing. When the
                // object is present, "1h" and "3h" default to -1 independently; e.g.
                // {"rain":{"3h":0.5}} gives rain_1h -1 and rain_3h 0.5.
                Double rain_1h = -1d;
                if (rainObject != null) {
                    rain_1h = rainObject.optDouble("1h", -1);
                    rain_3h = rainObject.optDouble("3h", -1);
                }
                Double snow_3h = -1d;
                Double snow_1h = -1d;
                if (snowObject != null) {
                    snow_1h = snowObject.optDouble("1h", -1);
                    snow_3h = snowObject.optDouble("3h", -1);
                }
                // Wind speed, wind direction and cloud cover fall back to -1 both when their
                // object is absent and when the key is missing inside it.
                common.setCommonEtcOWM(
                        windObject != null ? windObject.optDouble("speed", -1) : -1,
                        windObject != null ? windObject.optDouble("deg", -1) : -1,
                        cloudObject != null ? cloudObject.optDouble("all", -1) : -1,
                        rain_1h,
                        rain_3h,
                        snow_1h,
                        snow_3h,
                        visibility
                );
                // Entries are appended in the order of the JSON array.
                forecast.arrayListCommonOWM.add(common);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A partial result is returned rather than null, so a forecastOWM comes back even for
            // input without a "list" array.
            return forecast;
        }

        return forecast;
    }

    // Original Open Weather Map Forecast Class
    public static class forecastOWM {
        // "city"
        protected LatLng coord;                 // city.coord
                                                // "city.coord.lon", "city.coord.lat"
        protected String country = "";          // city.country
        /**
         * -1 marks a header that was never set or an id missing from "city".
         */
        protected double cityID = -1;           // city.id
        protected String cityName = "";         // city.name
        protected double population = -1;       // city.population

        protected ArrayList<WeatherCurrentJSONParser.commonOWM> arrayListCommonOWM;

        public forecastOWM() {
            // coord starts at (0,0) rather than null, so readers get a LatLng even when no header
            // was parsed.
            this.coord = new LatLng(0, 0);
            this.country = "";
            this.cityID = -1;
            this.cityName = "";
            this.population = -1;

            // The entry list is created here, so parse can add to it without a null check.
            arrayListCommonOWM = new ArrayList<>();
        }

        /**
         * Each call replaces every header field, and coord gets a new LatLng.
         */
        public void setForecastHeader(double lat, double lon, String country_str, double id, String name, double pop) {
            this.coord = new LatLng(lat, lon);
            this.country = country_str;
            this.cityID = id;
            this.cityName = name;
            this.population = pop;
        }
    } // class forecastOWM
}
