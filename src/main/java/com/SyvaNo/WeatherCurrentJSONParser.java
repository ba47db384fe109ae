/*
 * Turns one OpenWeatherMap current-weather JSON object into a weatherOWM: a location header plus
 * one commonOWM with the time, main readings, condition, and wind, cloud, rain and snow values.
 * parse reads keys with opt calls, so a missing key inside a present section becomes -1.0 or
 * "no-data". A missing section instead leaves the model's own defaults, which are -1000.0 for
 * readings and -1.0 or "" for the header. WeatherForecastDateAdapter reads the commonOWM fields
 * directly.
 */
package com.SyvaNo;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

// OpenWeatherMap current weather response 값들 처리

public class WeatherCurrentJSONParser {
    private static final String TAG = "WeatherCurrentJSONParser";

    /**
     * Never returns null. On a parse failure the partly filled object is returned, and only its
     * sentinel values show what was missed.
     */
    public weatherOWM parse(JSONObject jObject) {
        weatherOWM weatherJSON = new weatherOWM();
        commonOWM oneCommonOWM;

        // One try covers every section. A JSONException, thrown when the weather array is absent
        // or empty, stops parsing at that point, so the sections above keep their values and the
        // wind, cloud, rain and snow values stay at -1000.0.
        try {
            // Response Header ----------------------------------------
            JSONObject coord = jObject.optJSONObject("coord");
            JSONObject sys   = jObject.optJSONObject("sys");

            Double lon = -1.0, lat = -1.0, sunrise = -1.0, sunset = -1.0, cityID = -1.0;
            String cityName = "no-data", country = "no-data";

            cityID = jObject.optDouble("id", -1.0); // city id
            cityName = jObject.optString("name", "no-data");

            // The header is stored only when both coord and sys exist. Otherwise the id and name
            // read above are dropped, coord stays (0, 0) and cityName stays "".
            if ((coord != null) && (sys != null)) {
                // Inside a present coord object, a missing lon or lat becomes 0.0 rather than
                // -1.0.
                lon    = coord.optDouble("lon", 0.0); // gps location
                lat    = coord.optDouble("lat", 0.0);
                country = sys.optString("country", "no-data");
                sunrise = sys.optDouble("sunrise", -1.0);
                sunset  = sys.optDouble("sunset", -1.0);

                weatherJSON.setWeatherHeader(lat, lon, country, sunrise, sunset, cityID, cityName);
            }

            // Weather time stamp
            // 해당 weather 가 해당되는 시간 (forecast)
            Double dt = -1.0;
            String dtTxt = "no-data";

            // Created by the weatherOWM constructor, so it can be written without a null check.
            oneCommonOWM = weatherJSON.oneCommonOWM;
            // Seconds since the epoch in UTC; WeatherForecastDateAdapter multiplies it by 1000 to
            // get milliseconds.
            dt = jObject.optDouble("dt", -1.0); // unixtime: UTC 1970 기준 second 단위 값
            dtTxt = jObject.optString("dt_txt", "no-data");
            oneCommonOWM.setCommonDtOWM(dt, dtTxt); // 날짜/시간 정보 저장

            // Weather general main information ---------------------------
            JSONObject main = jObject.optJSONObject("main");
            Double temp = -1.0, temp_min = -1.0, temp_max = -1.0, pressure = -1.0, humidity = -1.0;
            Double sea_level = -1.0, grnd_level = -1.0, temp_kf = -1.0;

            // With no "main" object, temp stays -1000.0, while a "main" object without "temp"
            // gives -1.0.
            if (main != null) {
                temp     = main.optDouble("temp", -1.0);
                temp_min = main.optDouble("temp_min", -1.0);
                temp_max = main.optDouble("temp_max", -1.0);
                pressure = main.optDouble("pressure", -1.0);// assuming hPa (=mbar) (comn. hPa = mBar)
                humidity = main.optDouble("humidity", -1.0);
                // sea_level, grnd_level, temp_kf 는 읽지 않고 -1.0 으로 둔다

                oneCommonOWM.setCommonMainOWM(temp, temp_min, temp_max, pressure, humidity,
                                            sea_level, grnd_level, temp_kf);
            }

            // For weather element, the condition parameters ---------------
            JSONObject weather = jObject.getJSONArray("weather").getJSONObject(0);
            String weather_main="no-data", weather_desc="no-data", icon="no-data";

            if (weather != null) {
                weather_main = weather.optString("main", "no-data");
                weather_desc = weather.optString("description", "no-data");
                icon         = weather.optString("icon", "no-data");

                oneCommonOWM.setCommonWeatherOWM(weather_main, weather_desc, icon);
            }

            // More general information ------------------------------------
            JSONObject wind = jObject.optJSONObject("wind");
            JSONObject clouds = jObject.optJSONObject("clouds");
            JSONObject rain = jObject.optJSONObject("rain");
            JSONObject snow = jObject.optJSONObject("snow");

            // All eight values go into one call even when their sections are missing, so an absent
            // section is stored as -1.0 here, unlike main and weather, which are skipped when
            // absent.
            Double visibility = -1.0, wind_speed = -1.0, wind_direction = -1.0, clouds_all = -1.0;
            Double rain_accum_1h = -1.0, rain_accum_3h = -1.0, snow_accum_1h = -1.0, snow_accum_3h = -1.0;
            // 1h 는 last hour, 3h 는 last 3 hour 의 누적 강우/강설 량

            visibility = jObject.optDouble("visibility", -1.0);

            if (wind != null) {
                wind_speed = wind.optDouble("speed", -1.0);
                wind_direction = wind.optDouble("deg", -1.0); // unit: degrees
            }
            if (clouds != null) { // units percentage
                clouds_all = clouds.optDouble("all", -1.0);
            }
            if (rain != null) {
                rain_accum_1h = rain.optDouble("1h", -1.0);
                rain_accum_3h = rain.optDouble("3h", -1.0);
            }
            if (snow != null) {
                snow_accum_1h = snow.optDouble("1h", -1.0);
                snow_accum_3h = snow.optDouble("3h", -1.0);
            }
            oneCommonOWM.setCommonEtcOWM(wind_speed, wind_direction, clouds_all, rain_accum_1h, rain_accum_3h,
                                        snow_accum_1h, snow_accum_3h, visibility);

        } catch (JSONException e) {
            // The error is only printed, so a caller cannot tell a failure apart except by the
            // sentinel values left in the result.
            e.printStackTrace();
        }

        return weatherJSON;
    }

    // General Structure of OpenWeatherAPI data -------------------------------------------------------------------
    // 한 시점의 weather 정보
    public static class commonOWM {
        protected Double   dt = -1.0;//forecast time (snapshop time)
        protected String dt_txt = "";

        /**
         * -1000.0 marks a value that parse never set, as distinct from the -1.0 that parse stores
         * for a missing key.
         */
        protected Double temp = -1000.0, temp_min = -1000.0, temp_max = -1000.0, pressure = -1000.0;
        protected Double humidity = -1000.0, sea_level = -1000.0, grnd_level = -1000.0, temp_kf = -1000.0;

        protected String weather_main = "", weather_desc = "", iconID = "";

        protected Double wind_speed=-1000.0, wind_direction=-1000.0, clouds=-1000.0,
                rain_accum_1h=-1000.0, snow_accum_1h=-1000.0, rain_accum_3h=-1000.0,
                snow_accum_3h=-1000.0, visibility=-1000.0;

        // also for current weather condition
        public void setCommonDtOWM(Double dt, String dt_txt) {
            this.dt    = dt;
            this.dt_txt= dt_txt;
        }

        public void setCommonEtcOWM(Double speed, Double direction, Double clouds,
                                   Double accum_1h_rain, Double accum_3h_rain,
                                   Double accum_1h_snow, Double accum_3h_snow,
                                   Double visibility) {
            this.wind_speed = speed;
            this.wind_direction = direction;
            this.clouds = clouds;
            this.rain_accum_1h = accum_1h_rain;
            this.snow_accum_1h = accum_1h_snow;
            this.rain_accum_3h = accum_3h_rain;
            this.snow_accum_3h = accum_3h_snow;
            this.visibility    = visibility;
        }

        public void setCommonMainOWM(Double temp, Double temp_min, Double temp_max, Double pressure,
                                    Double humidity, Double sea_level, Double grnd_level,
                                    Double temp_kf) {
            this.temp        = temp;
            this.temp_min    = temp_min;
            this.temp_max    = temp_max;
            this.pressure    = pressure;
            this.humidity    = humidity;
            // parse always passes -1.0 for sea_level, grnd_level and temp_kf, so after a present
            // "main" these hold -1.0.
            this.sea_level   = sea_level;
            this.grnd_level   = grnd_level;
            this.temp_kf      = temp_kf;
        }

        public void setCommonWeatherOWM(String weather_main, String weather_desc, String iconID) {
            this.weather_main = weather_main;
            this.weather_desc = weather_desc;
            this.iconID       = iconID;
        }

        public commonOWM() {} // constructor
    }

    // ---------------------------------------------------------------------------------------------
    // 한 location 의 header 정보와 weather 정보
    public static class weatherOWM {
        protected LatLng coord = new LatLng(0.0, 0.0); // google map 에서 사용할 것이라서 LatLng type 을 사용
                                                       // 해당 위치의 longitude and latitude 값

        protected String cityName = ""; // coord 위치에 대한 이름

        protected String country = "";
        protected Double sunrise=-1.0, sunset=-1.0, cityID=-1.0;

        // 하나의 report element
        protected commonOWM oneCommonOWM;

        public void setWeatherHeader(Double lat, Double lon, String country,
                                     Double sunrise, Double sunset,
                                     Double cityID, String cityName) {
            // LatLng takes latitude first, clamps it to [-90, 90] and wraps longitude into [-180,
            // 180).
            this.coord =  new LatLng(lat, lon);
            this.country = country;
            this.sunrise = sunrise;
            this.sunset  = sunset;
            this.cityID  = cityID;
            this.cityName= cityName;
        }

        /**
         * Creates the single commonOWM up front so parse can fill it section by section.
         */
        public weatherOWM() { //constructor
            oneCommonOWM = new commonOWM();
        }
    }
}
