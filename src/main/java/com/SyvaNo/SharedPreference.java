/*
 * Keeps one process-wide array of eight SharedPreferences stores and wraps them in static read and
 * write helpers; the string constants are the entry names callers pass as keys. init opens every
 * store from the application's package name and must run before any helper, because each helper
 * dereferences the array, which stays null until then. Overloads without an index always use store
 * 0; overloads with an index pick a store by array position. Doubles are kept as their decimal
 * string and parsed back, while the other types use the platform's native typed getters and
 * setters. Every write goes through apply, so the new value is visible in memory at once and
 * reaches disk in the background.
 */
package com.SyvaNo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only static members and a private constructor, so there are no instances; every caller in the
 * process shares the same store handles.
 */
public class SharedPreference {
    // Shared Preference static variable
    private static final String TAG = "CWoodShared";
  /**
   * Null until init runs; afterwards slot 0 is the package-named store and slots 1 to 7 are the
   * stores suffixed _ShoutWord, _DrivePath, _SpeedCam, _EvCharger, _AdRelatives, _SBDPlaces and
   * _WalkPath, in that order. Callers pass these positions as plain ints, so an index outside 0 to
   * 7 throws ArrayIndexOutOfBoundsException.
   */
  protected static SharedPreferences[] mSharedPreference;

  /**
   * The quoted strings, not the constant names, are what is saved on the device, so renaming a
   * constant keeps old data while editing its string leaves earlier values under the old name. The
   * fields are not final, so assigning one redirects every later read and write that uses it. A
   * key must also be read with the same value type it was written with, since the typed
   * SharedPreferences getters throw ClassCastException on a mismatch.
   */
  static String INTRO_AD_ENABLE = "Intro_Ad_Enable";
  static String NATIVE_AD_ENABLE = "Native_Ad_Enable";
  static String GRID_AD_ENABLE = "Grid_Ad_Enable";
  static String LIVE_SHARE_ENABLE = "Live_Share_Enable";
  static String REPORT_MARKER_ENABLE = "Shout_Report_Marker_Enable";
  static String GLOBAL_LIFE_ENABLE = "Global_Life_Enable";
  static String SHOUT_WORD_ENABLE = "Shout_Word_Enable";
  static String POI_IN_DRIVE_ENABLE = "Poi_In_Drive_Enable";
  static String PLACE_SEARCH_ENABLE = "Place_Search_Enable";
  static String DASHCAM_ONOFF_DIALOG_SHOW = "Dashcam_OnOff_Dialog_Show";
  static String DROWSINESS_ONOFF_DIALOG_SHOW = "Drowsiness_OnOff_Dialog_Show";
  static String FACE_LIGHT_DIALOG_SHOW = "Face_Light_Dialog_Show";
  static String PATH_RECORD_DIALOG_SHOW = "Path_Record_Dialog_Show";
  static String AREA_CALC_DESC_DIALOG_SHOW = "Area_Calc_Description_Dialog_Show";
  static String DISTANCE_UNIT_DIALOG_SHOW = "Distance_Unit_Dialog_Show";
  static String WALKING_MODE_DIALOG_SHOW = "Walking_Mode_Dialog_Show";
  static String MARKER_OPERATION_DIALOG_SHOW = "Marker_Operation_Dialog_Show";
  static String AD_FREE_SESSION_DIALOG_SHOW = "Ad_Free_Session_Dialog_Show";
  static String AD_FREE_SESSION_MINUTES = "Ad_Free_Session_Minutes";
  static String ONMAP_CLICK_DIALOG_SHOW = "Onmap_Click_Dialog_Show";
  static String PLACE_SEARCH_MODE_DESC_DIALOG = "Place_Search_Mode_Description_Dialog_Show";
  static String SHOUT_USER_PHOTO_UPDATE = "Shout_User_Photo_Update_Count";
  static String BUBBLE_LEVEL = "gr_bubble_level";
  static String DEVICE_TOKEN = "gr_device_token";
  static String DEVICE_TOKEN_UPDATED = "gr_device_token_updated";
  static String DEVICE_TOPIC_SUBSCRIBED = "gr_device_topic_subscribed";
  static String DEVICE_TOPIC_TOKEN_FORCE = "gr_device_topic_token_force";
    static String DEVICE_IN_KOREA = "gr_device_in_korea";
  static String AREA_CALC_NOT_ENOUGH_MEDAL = "Area_Calc_Not_Enough_Medal";
  static String PATH_REVIEW_NOT_ENOUGH_MEDAL = "Path_Review_Not_Enough_Medal";
  static String SHOUT_PROMOTE_NOT_ENOUGH_MEDAL = "Shout_Promote_Not_Enough_Medal";
  static String NON_GPGGA_GPS = "Non_GPGGA_GPS";
  static String FUEL_TYPE = "gr_fuel_type";
  static String CAR_TYPE = "gr_car_type";
  static String FUEL_EFFICIENCY = "gr_fuel_efficiency";

    static String TRANS_AUTO_LANG_DETECT = "Translation_Auto_Lang_Detect";
    static String VIDEO_STABILIZER = "Video_Stabilizer";
    static String VIDEO_RECORD_ENCODER = "Video_Record_Encoder";
    static String VIDEO_RECORD_SOUND_CONF = "Video_Record_Sound_Conf";
    static String AUDIO_CONF = "Audio_Conf";
    static String BLUETOOTH_CONF = "Bluetooth_Conf";
    static String EYE_SIZE_CONF = "EyeSize_Conf";
    static String EYE_TIME_CONF = "EyeTime_Conf";
    static String CAM_SELECT_CONF = "Cam_Select_Conf";
    static String GESTURE_LOCK_CONF = "Gesture_Lock_Conf";
    static String VOICE_GENDER_CONF = "Voice_Gender_Conf";
    static String VOICE_VOLUME_CONF = "Voice_Volume_Conf";
    static String MUSIC_AUTO_VOLUME_CONF = "Music_Auto_Volume_Conf";
    static String MARKER_PLACE_SOUND = "Lam_Marker_Place_Sound";
    static String MARKER_PLACE_VIBRATION = "Lam_Marker_Place_Vibration";
    static String ALPHA_BLENDING_CONF = "Alpha_Blending_Conf";
    static String AD_LANDSCAPE_BOT_BANNER = "Ad_Landscape_Bot_Banner";
    static String LOGIN_GREETING = "Login_Greeting";
  static String LIVE_SHARE_DIALOG_SHOW = "Live_Share_Dialog_Show";
  static String LIVE_SHARE_GUEST_DIALOG_SHOW = "Live_Share_Guest_Dialog_Show";
  static String LIVE_SHARE_LEFT_TIME = "Live_Share_Left_Time";
    static String LIVE_SHARE_AD_SKIP_DIALOG_SHOW = "Live_Share_Ad_Skip_Dialog_Show";
    static String AREA_UNIT_INDEX = "Area_Unit_Index";
    static String DIST_UNIT_INDEX = "Dist_Unit_Index";
    static String LAST_SAVED_APP_VERSION_CODE = "Last_Saved_App_Version_Code";
    static String RING_VOLUME_CONF = "Ring_Volume_Conf";
    static String MEDIA_VOLUME_CONF = "Media_Volume_Conf";
    static String VOLUME_CONF = "Volume_Conf";
    static String AREA_INPUT_METHOD = "Lam_Last_Input_Method";
    static String NEARBY_RADIUS_IMPERIAL = "Nearby_Radius_Imperial";
    static String NEARBY_RADIUS_METRIC = "Nearby_Radius_Metric";
    static String OWM_KEY_INDEX_NUMBER = "OWM_key_Index_Number";
  static String LOGIN_GREETINGS_TEXT = "Login_Greetings_Text";
  static String LOGIN_LOCATION = "Login_Location";
  static String NEW_NOTIFICATION_READY = "new_notification_ready";
  static String NOTICE_BADGE_COUNT = "Notice_Badge_Count";

    static String DRIVE_MARKER_INDEX = "Drive_Marker_Index";
    static String PLACE_PHOTO_NUMBER = "Place_Photo_Number";
    static String DROWSINESS_CONFIG_DIALOG_SHOW = "Drowsiness_Config_Dialog_Show";
    static String DROWSINESS_CONFIG_EXIT_DIALOG_SHOW = "Drowsiness_Config_Exit_Dialog_Show";
    static String DISPLAY_CONF = "Display_Conf";
    static String LAYOUT_MODE_CONF = "Layout_Mode_Conf";
    static String MAP_TYPE_CONF = "Map_Type_Conf";
    static String MAP_TILT_CONF = "Map_Tilt_Conf";
    static String MAP_TILT_DRIVE_CONF = "Map_Tilt_At_Drive";
    static String MAP_TRAFFIC_CONF = "Map_Traffic_Conf";
    static String LAST_DISP_MODE_CONF = "Last_Disp_Mode_Conf";
    static String DISP_MODE_CONF = "Disp_Mode_Conf";
    static String AUDIO_RECORD_SOURCE = "Audio_Record_Source";
    static String AUDIO_RECORD_ENCODER = "Audio_Record_Encoder";
    static String SCREEN_OFF_LOCK = "Screen_Off_Lock";
    static String SCREEN_ROT_LOCK = "Screen_Rotation_Lock";
    static String METRIC_IMPERIAL_CONF = "Metric_Imperial_Conf";
    static String VIDEO_FILE_STORAGE = "Video_File_Storage";
    static String VOICE_MALE_NAME_CONF = "Voice_Male_Name_Conf";
    static String VOICE_FEMALE_NAME_CONF = "Voice_Female_Name_Conf";
    static String SAVED_NOTICE_NUMBER = "Saved_Notice_Number";
    static String APPLICATION_LOCALE = "Application_Locale";
    static String MEDIAPLAYER_VIDEO_MODE = "Mediaplayer_Video_Mode";
    static String BULLETIN_BOARD_MODE = "Last_Bulletin_Board";
    static String BULLETIN_IMAGE_UPDATE = "Bulletin_Image_Update";
  static String RECENT_SEARCHED_NUMBER = "Recent_Searched_Number";
  static String RECENT_DESTINATION_NUMBER = "Recent_Destination_Number";
    static String PLACE_AREA_NUMBER = "Place_Area_Number";
    static String BULLETIN_GR_ANIM_MODE = "Bulletin_Board_Gr_Anim_Mode";
    static String MEDAL_REWARD_AD_WATCH = "Medal_Reward_Ad_Watch";
    static String MEDAL_REWARD_SHOUT_POST = "Medal_Reward_Shout_Post";
    static String MEDAL_REWARD_SHOUT_VIDEO = "Medal_Reward_Shout_Video";
    static String MEDAL_REWARD_SHOUT_REPORT_ALL = "Medal_Reward_Shout_Report_All";
    static String MEDAL_CONSUME_AREA = "Medal_Consume_Area";
    static String MEDAL_CONSUME_PATH = "Medal_Consume_Path";
    static String MEDAL_CONSUME_PROMOTE = "Medal_Consume_Promote";
    static String MEDAL_CONSUME_TEXT_SCENE = "Medal_Consume_Text_Scene";
  static String MEDAL_CONSUME_PLACE_DETAIL_QUERY = "Medal_Consume_Place_Detail_Query";
  static String MEDAL_CONSUME_YOUTUBE_SEARCH = "Medal_Consume_Youtube_Search";
  static String MEDAL_CONSUME_NEARBY_SEARCH = "Medal_Consume_Nearby_Search";
  static String MEDAL_CONSUME_LIVE_SHOUT_REPORT = "Medal_Consume_Live_Shout_Report_Place";
  static String MEDAL_CONSUME_LIVE_SHOUT_ITEM_TAP = "Medal_Consume_Live_Shout_Item_Tap";
    static String MEDAL_REWARD_ATTENDANCE = "Medal_Reward_Attendance";
    static String MEDAL_REWARD_STEPS = "Medal_Reward_Steps";
    static String USER_REWARDED_MEDAL_FOR_STEPS = "User_Rewarded_Medal_For_Steps";
    static String USER_LAST_ATTENDANCE_TIME = "User_Last_Attendance_Time";
    static String USER_LAST_SHOUT_WORD_TIME = "User_Last_Shout_Word_Time";
  static String PUBLIC_COMMON_SITE_URL = "Public_Common_Site_Url";
  static String PREFERRED_SITE_URL = "Preferred_Site_Url";
  static String RECYCLER_LAST_ADAPTER = "Last_Adapter";
  static String REPORT_PUSH_NOTI_SUBSCRIPTION = "Report_Push_Noti_Subscription";
  static String REPORT_HAZARD_POTHOLE_PUSH = "Report_Hazard_Pothole_Push";
  static String REPORT_HAZARD_ROCKFALL_PUSH = "Report_Hazard_Rockfall_Push";
  static String REPORT_HAZARD_FLOOD_PUSH = "Report_Hazard_Flood_Push";
  static String REPORT_HAZARD_SLIPPERY_PUSH = "Report_Hazard_Slippery_Push";
  static String REPORT_HAZARD_CONSTRUCTION_PUSH = "Report_Hazard_Construction_Push";
  static String REPORT_HAZARD_OBJECT_PUSH = "Report_Hazard_Object_Push";
  static String REPORT_HAZARD_WEATHER_PUSH = "Report_Hazard_Weather_Push";
  static String REPORT_HAZARD_GENERAL_PUSH = "Report_Hazard_General_Push";
  static String REPORT_ACCIDENT_GENERAL_PUSH = "Report_Accident_General_Push";
  static String REPORT_TRAFFIC_JAM_PUSH = "Report_Traffic_Jam_Push";
  static String REPORT_TRAFFIC_HEAVY_PUSH = "Report_Traffic_Heavy_Push";
  static String REPORT_TRAFFIC_SLOW_PUSH = "Report_Traffic_Slow_Push";
  static String REPORT_TRAFFIC_SMOOTH_PUSH = "Report_Traffic_Smooth_Push";
  static String REPORT_POLICE_PARKING_PUSH = "Report_Police_Parking_Push";
  static String REPORT_POLICE_GENERAL_PUSH = "Report_Police_General_Push";
  static String REPORT_POLICE_DRUNK_PUSH = "Report_Police_Drunk_Push";
  static String REPORT_POLICE_SPEED_PUSH = "Report_Police_Speed_Push";
  static String REPORT_BREAKDOWN_GENERAL_PUSH = "Report_Breakdown_General_Push";
  static String AD_POPUP_ACCUM_NUMBER = "Ad_Popup_Accum_Number";
  static String BULLETIN_AD_ENABLE_WNF = "Bulletin_Ad_Enable_Positions";
  static String LAST_LOCATION_LAT = "Last_Location_Lat";
  static String LAST_LOCATION_LON = "Last_Location_Lon";
  static String NAVER_DIRECTION_SELECT = "gr_naver_direction_select";
  static String VIRTUAL_COMPASS = "gr_virtual_compass";
  static String MANUAL_ZOOM_COMPASS = "gr_manual_zoom_compass";

  static String DIRECTION_AVOID_TOLL = "gr_direction_avoid_toll";
  static String DIRECTION_AVOID_HIGHWAY = "gr_direction_avoid_highway";
  static String DIRECTION_AVOID_FERRY = "gr_direction_avoid_ferry";
    static String DIRECTION_AVOID_INDOOR = "gr_direction_avoid_indoor";
  static String HIPASS_INSTALLATION = "gr_hipass_installation";
  static String MAP_ZERO_SPEED_ZOOM = "gr_map_zero_speed_zoom_level";
  static String MAP_ROTATION = "gr_map_rotation";
  static String MAP_AUTO_ZOOM = "gr_map_auto_zoom";
  static String MAP_ZOOM_RANGE = "gr_map_auto_zoom_range";
  static String MAP_DAY_NIGHT = "gr_map_day_night";
    static String MAP_TEXT_SIZE = "gr_map_text_size";
  static String MAP_MAX_ZOOM_LEVEL = "gr_map_max_zoom_level";
  static String MAP_TRAVERSE = "gr_map_traverse";
  static String LIVE_SHARE_ONAIR_PUSH = "Live_Share_Onair_Push";
  static String LIVE_SHARE_ONAIR_PUSH_ALL = "Live_Share_Onair_Push_All";
  static String GLOBAL_LIFE_PROMOTE_PUSH = "Global_Life_Promote_Push";
  static String GLOBAL_LIFE_PROMOTE_PUSH_ALL = "Global_Life_Promote_Push_All";
  static String PLACE_DETAIL_FIELDS = "Place_Detail_Fields";
  static String SPEED_ALERT_SOUND_CONF = "Speed_Alert_Sound_Conf";
  static String VOICE_GUIDE_TURN_NOTI_1000 = "Voice_Guide_Turn_Noti_1000";
  static String VOICE_GUIDE_TURN_NOTI_500 = "Voice_Guide_Turn_Noti_500";
  static String VOICE_GUIDE_TURN_NOTI_300 = "Voice_Guide_Turn_Noti_300";
  static String VOICE_GUIDE_TURN_NOTI_100 = "Voice_Guide_Turn_Noti_100";
    static String VOICE_GUIDE_ROADNAME_NOTI = "Voice_Guide_RoadName_Noti";
    static String YOUTUBE_UPLOAD_ACCOUNT = "Youtube_Upload_Account";
  static String YOUTUBE_UPLOAD_FOR_PUBLIC = "Youtube_video_upload_for_public";
    static String YOUTUBE_UPLOAD_AUTH_TOKEN = "Youtube_Upload_Auth_Token";
  static String YOUTUBE_NEW_VIDEO_READY = "youtube_new_video_ready";
  static String YOUTUBE_NEW_FEATURE_URL = "youtube_new_feature_url";
  static String SILENT_NOTIFICATION = "Silent_Notification";
  static String SHOUT_REPORT_RECEIVE_SCOPE = "Shout_Report_Receive_Scope";
  static String SHOUT_NEW_PUSH_ARRIVED = "Shout_New_Push_Arrived";
  static String SHOUT_NEW_GIFT_PUSH_ARRIVED = "Shout_New_Gift_Push_Arrived";
  static String SHOUT_REPORT_FOR_PUBLIC = "Shout_report_for_public";
  static String SHOUT_USER_NICKNAME = "Shout_User_Nickname";
  static String SHOUT_USER_PROFILE_PHOTO = "Shout_User_Profile_Photo";
  static String SHOUT_NICKNAME = "Shout_Nickname";
  static String PLACE_SEARCH_COUNTRY_CODE = "place_search_country_code";
  static String PLACE_LIST_SORT = "place_list_sort";
  static String PLACE_SEARCH_RESTRICTION = "place_search_restriction";
  static String MAP_SUNRISE_UTC = "Map_Sunrise_Utc";
  static String MAP_SUNSET_UTC = "Map_Sunset_Utc";
  static String SHOUT_WORD_SAVED_LAST_DATE = "Shout_Word_Saved_Last_Date";
  static String SHOUT_WORD_SAVED_NUMBER = "Shout_Word_Saved_Number";
  static String SHOUT_POST_COUNTRY_CODE = "shout_post_country_code";
  static String SHOUT_POST_ZOOM_VALUE = "Shout_Post_Zoom_Value";
  static String PLACE_SEARCH_DIAGONAL_DISTANCE = "place_search_diagonal_distance";
  static String SPEED_CAMERA_VER_KOREA = "Speed_Camera_Version_Korea";
  static String SPEED_CAMERA_NUMBER = "Speed_Camera_Number";
  static String SPEED_CAMERA_LIST = "Speed_Camera_List";
  static String SPEED_CAM_JSON_NUMBER = "Speed_Cam_Number_In_Json";
  static String SPEED_CAM_ALERT_SOUND_CONF = "Speed_Cam_Alert_Sound_Conf";
  static String ELECTRIC_CHARGER_VER_KOREA = "Electric_Charger_Version_Korea";
  static String ELECTRIC_CHARGER_NUMBER = "Electric_Charger_Number";
  static String ELECTRIC_CHARGER_LIST = "Electric_Charger_List";
  static String ELECTRIC_CHARGER_JSON_NUMBER = "Electric_Charger_Number_In_Json";
  static String GR_LIVE_SHARE_100 = "gr_live_share_100";
  static String GR_LIVE_SHARE_120 = "gr_live_share_120";
  static String GR_AD_REMOVE_800 = "gr_ad_remove_800";
  static String GLOBAL_LIFE_BADGE_COUNT = "Global_Life_Badge_Count";

    static String PREVIEW_ONOFF_CONF = "Preview_OnOff_Conf";
    static String RECORD_QUALITY_BIT = "Dashcam_Record_Qual_Bit";
    static String RECORD_QUALITY_RES = "Dashcam_Record_Qual_Res";
    static String RECORD_QUALITY_FS = "Dashcam_Record_Qual_Fs";
  static String PATH_GPS_SAMPLING_RATE = "Path_Record_GPS_Sample_Rate";

  /**
   * Entries like this hold one plain string or number; no helper here builds or splits lists, so
   * any list format stored under these keys is decided entirely by the callers.
   */
  static String SHOUT_SAVED_PUSH_LIST = "Shout_Saved_Push_List";
  static String SHOUT_POST_QUERY_LIMIT = "Shout_Post_Query_Limit";
  static String SHOUT_WORD_QUERY_LIMIT = "Shout_Word_Query_Limit";
  static String SHOUT_WORD_SAVED_LIST = "Shout_Word_Saved_List";

    static String DRIVE_PATH_NUMBER = "Drive_Path_Number";
    static String WALK_PATH_NUMBER = "Walk_Path_Number";
    static String BOOKMARKED_PLACE_NUMBER = "Bookmarked_Place_Number";

    static String TRANSLATION_INPUT_METHOD = "Translation_Input_Method";
    static String TRANSLATION_OUTPUT_METHOD = "Translation_Output_Method";
    static String TRANSLATION_SOURCE_LANG = "Translation_Source_Lang";
    static String TRANSLATION_TARGET_LANG = "Translation_Target_Lang";
    static String BOOKMARKED_PLACE_LIST = "Bookmarked_Place_List";
    static String PLACE_AREA_LIST = "Place_Area_List";
    static String DRIVE_PATH_LIST = "Drive_Path_List";
  static String WALK_PATH_LIST = "Walk_Path_List";
  static String SAVED_NOTICE_LIST = "Saved_Notice_List";
  static String BULLETIN_BACKGROUND_URL = "bulletin_background_url";
    static String RECENT_SEARCHED_LIST = "Recent_Searched_List";
    static String RECENT_TRANSLATED_LIST = "Recent_Translated_List";
  static String RECENT_TRANSLATED_NUMBER = "Recent_Translated_Number";
  static String RECENT_DESTINATION_LIST = "Recent_Destination_List";

    /**
     * Constructor
     */
    private SharedPreference() {
    }

    /**
     * Initialize preference storage
     * @param context : current context for saving
     */
    public static void init(Context context) {
        // Init application shared preference
        String packageName = context.getPackageName();
        // Each store file name is the application id plus a suffix; for an id x.y the files are
        // x.y, x.y_ShoutWord, x.y_DrivePath and so on. The same key string in two different stores
        // names two independent entries.
        String shoutPrefName = packageName + "_ShoutWord";
        String drivePathPrefName = packageName + "_DrivePath";
        String speedCamPrefName = packageName + "_SpeedCam";
        String evChargerPrefName = packageName + "_EvCharger";
        String adRelativesPrefName = packageName + "_AdRelatives";
        String sbdPlacesPrefName = packageName + "_SBDPlaces";
        String walkPathPrefName = packageName + "_WalkPath";
        // Use getActivity().getPreferences(MainActivity.MODE_PRIVATE) in fragment or
        // getPreferences(Activity.MODE_PRIVATE) in activity will only be visible to this fragment/activity.
        // By using getSharedPreferences(packageName, Context.MODE_PRIVATE) will be visible
        // to whole application.
        // Store SharedPreference
        mSharedPreference = new SharedPreferences[8];
        // The array is newly allocated just before this check, so every null test here is true and
        // each init call opens all eight stores again and swaps in a fresh array. The platform
        // caches SharedPreferences by file name within a process, so reopening returns the same
        // objects and loses no data.
        if (mSharedPreference[0] == null) {
            // Store 0 is the one every overload without an index parameter reads and writes.
            mSharedPreference[0] = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        }
        if (mSharedPreference[1] == null) {
            // Slot 1; indexed helpers reach it by passing 1, and slots 2 to 7 below follow the
            // same pattern in order.
            mSharedPreference[1] = context.getSharedPreferences(shoutPrefName, Context.MODE_PRIVATE);
        }
        if (mSharedPreference[2] == null) {
            mSharedPreference[2] = context.getSharedPreferences(drivePathPrefName, Context.MODE_PRIVATE);
        }
        if (mSharedPreference[3] == null) {
            mSharedPreference[3] = context.getSharedPreferences(speedCamPrefName, Context.MODE_PRIVATE);
        }
        if (mSharedPreference[4] == null) {
            mSharedPreference[4] = context.getSharedPreferences(evChargerPrefName, Context.MODE_PRIVATE);
        }
        if (mSharedPreference[5] == null) {
            mSharedPreference[5] = context.getSharedPreferences(adRelativesPrefName, Context.MODE_PRIVATE);
        }
      if (mSharedPreference[6] == null) {
        mSharedPreference[6] = context.getSharedPreferences(sbdPlacesPrefName, Context.MODE_PRIVATE);
      }
      if (mSharedPreference[7] == null) {
        mSharedPreference[7] = context.getSharedPreferences(walkPathPrefName, Context.MODE_PRIVATE);
      }
    }

    // Routines for mSharedPreferences[0]
    /**
   * Read string value
   *
   * @param key : key
   * @param defValue : default value
   * @return : the value
   */
  public static String read(String key, String defValue) {
        // Returns defValue when the key is absent from store 0, and throws ClassCastException if
        // the key holds a non-string value, for example one written through the Integer or boolean
        // overloads.
        return mSharedPreference[0].getString(key, defValue);
    }
  /**
     * Read double value
     * @param key : key
     * @param defValue : default value
     * @return : the value
     */
    public static Double readDouble(String key, Double defValue) {
        // The default is converted to text first so that the same parse handles both the stored
        // and the missing case; with defValue 1.5 and no entry, getString returns "1.5" and
        // parseDouble gives 1.5. A null defValue throws NullPointerException during unboxing, and
        // stored text that is not a number throws NumberFormatException.
        return Double.parseDouble(mSharedPreference[0].getString(key, Double.toString(defValue)));
    }
    /**
     * Read float
     * @param key : key
     * @param defValue : default value
     * @return : the value
     */
    public static float readFloat(String key, float defValue) {
        // Reads a native float; a value saved by writeDouble is a string, so reading it here
        // throws ClassCastException.
        return mSharedPreference[0].getFloat(key, defValue);
    }
    /**
     * Read long
     * @param key : key
     * @param defValue : default value
     * @return : the value
     */
    public static long readLong(String key, long defValue) {
        // Reads a native long from store 0; an entry saved through the Integer write overload is
        // an int, and reading it here throws ClassCastException.
        return mSharedPreference[0].getLong(key, defValue);
    }
    /**
     * Write string
     * @param key : key
     * @param value : the value
     */
    public static void write(String key, String value) {
        // A fresh editor per call means each write is committed on its own; several values cannot
        // be grouped into one atomic change with these helpers.
        SharedPreferences.Editor editor = mSharedPreference[0].edit();
        // A null value makes the platform remove the key, so a later read returns the caller's
        // default.
        editor.putString(key, value);
        // apply does not report failure and does not block; a read right after this call in the
        // same process already sees the new value.
        editor.apply();
    }

    /**
     * Write double
     * @param key : key
     * @param value : the value
     */
    public static void writeDouble(String key, Double value) {
      // Stored as text, for example 2.25 becomes "2.25", so only readDouble can read it back;
      // Double.toString output parses back to the identical double. A null value throws
      // NullPointerException during unboxing.
      mSharedPreference[0].edit().putString(key, Double.toString(value)).apply();
    }
    /**
     * Write float
     * @param key : key
     * @param value : the value
     */
    public static void writeFloat(String key, float value) {
      // Saved as a native float, which readFloat reads back and readDouble cannot, because
      // readDouble expects the string form.
      mSharedPreference[0].edit().putFloat(key, value).apply();
    }
    /**
     * Write long
     * @param key : key
     * @param value : the value
     */
    public static void writeLong(String key, long value) {
      // Saved as a native long; reading this key with the Integer read overload throws
      // ClassCastException.
      mSharedPreference[0].edit().putLong(key, value).apply();
    }

    // Routines for multiple Shared Preferences
    /**
     * 지정된 Shared Preference로 부터 문자열 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static String read(String key, String defValue, int index) {
        // Same as the store-0 string read, but on the store at index; the default is returned only
        // when that particular store lacks the key.
        return mSharedPreference[index].getString(key, defValue);
    }

    /**
     * 지정된 저장 공간으로 부터 더블값을 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static Double readDouble(String key, Double defValue, int index) {
        // Uses the same string round trip as the store-0 version, so it shares the same
        // null-default and non-numeric failures, now on the chosen store.
        return Double.parseDouble(mSharedPreference[index].getString(key, Double.toString(defValue)));
    }

    /**
     * 지정된 Shared Preference로 부터 실수 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static float readFloat(String key, float defValue, int index) {
        // Native float read from the chosen store; returns defValue when the key is missing there.
        return mSharedPreference[index].getFloat(key, defValue);
    }

    /**
     * 지정된 Shared Preference로 부터 long형 값 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static long readLong(String key, long defValue, int index) {
        // Native long read from the chosen store; the entry must have been written by writeLong,
        // or ClassCastException follows.
        return mSharedPreference[index].getLong(key, defValue);
    }

    /**
     * Shard Preference[0]로 부터 boolean값 읽기
     * @param key : key
     * @param defValue : default value
     * @return : the value
     */
    public static boolean read(String key, boolean defValue) {
        // Java picks this overload when the default is a boolean literal or variable; read(key,
        // "x") resolves to the String version and read(key, 5) to the Integer version.
        return mSharedPreference[0].getBoolean(key, defValue);
    }

    /**
     * 지정된 Shared Preference에 더블값 쓰기
     * @param key : key
     * @param value : the value
     * @param index : The index to Shared Preference
     */
    public static void writeDouble(String key, Double value, int index) {
        // Stores the double as text in the chosen store, so it must be read with the indexed
        // readDouble using the same index.
        mSharedPreference[index].edit().putString(key, Double.toString(value)).apply();
    }

    /**
     * 지정된 Shared Preference에 실수값 쓰기
     * @param key : key
     * @param value : the value
     * @param index : The index to Shared Preference
     */
    public static void writeFloat(String key, float value, int index) {
    // Writes a native float to the chosen store; the index is not checked and must match the one
    // later used to read it.
    mSharedPreference[index].edit().putFloat(key, value).apply();
  }
  /**
   * 지정된 Shared Preference에 long형 값 쓰기
   * @param key : key
   * @param value : the value
   * @param index : The index to Shared Preference
   */
    public static void writeLong(String key, long value, int index) {
        // Writes a native long to the chosen store; like every write here it goes through apply,
        // so disk persistence happens later.
        mSharedPreference[index].edit().putLong(key, value).apply();
    }

    /**
     * 지정된 Shared Preference로 부터 Boolean값 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static boolean read(String key, boolean defValue, int index) {
        // Boolean read from the chosen store; returns defValue when that store has no such key.
        return mSharedPreference[index].getBoolean(key, defValue);
    }

    /**
     * 지정된 Shared Preference에 문자열 쓰기
     * @param key : key
     * @param value : the string value
     * @param index : The index to Shared Preference
     */
    public static void write(String key, String value, int index) {
        // Editor comes from the chosen store, so the value lands only in that file; the same key
        // in store 0 is untouched.
        SharedPreferences.Editor editor = mSharedPreference[index].edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Shared Preference[0]로 부터 정수값 읽기
     * @param key : key
     * @param defValue : default value
     * @return : the value
     */
    public static Integer read(String key, Integer defValue) {
        // The Integer default is unboxed before the call, so a null default throws
        // NullPointerException even when the key exists. A bare null literal as default is
        // ambiguous between this and the String overload and does not compile.
        return mSharedPreference[0].getInt(key, defValue);
    }

    /**
     * 지정된 Shared Preference로부터 정수값 읽기
     * @param key : key
     * @param defValue : default value
     * @param index : The index to Shared Preference
     * @return : the value
     */
    public static Integer read(String key, Integer defValue, int index) {
        // Indexed form of the Integer read; the same unboxing rule applies to a null default.
        return mSharedPreference[index].getInt(key, defValue);
    }

    /**
     * Shared Preference[0]에 boolean값 쓰기
     * @param key : key
     * @param value : the boolean value
     */
    public static void write(String key, boolean value) {
        // Boolean write to store 0; reading this key back through the String or Integer overloads
        // throws ClassCastException.
        SharedPreferences.Editor editor = mSharedPreference[0].edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * 지정된 Shared Preference에 boolean값 쓰기
     * @param key : key
     * @param value : the boolean value
     * @param index : The index to Shared Preference
     */
    public static void write(String key, boolean value, int index) {
    // Boolean write to the chosen store, using a separate editor committed with apply.
    SharedPreferences.Editor editor = mSharedPreference[index].edit();
    editor.putBoolean(key, value);
    editor.apply();
  }
  /**
   * Shard Preference[0]에 정수값 쓰기
   * @param key : key
   * @param value : the integer value
   */
    public static void write(String key, Integer value) {
    // A null Integer throws NullPointerException during unboxing; unlike putString with null, this
    // write never removes the key.
    mSharedPreference[0].edit().putInt(key, value).apply();
  }
  /**
   * 지정된 Shared Preference에 정수값 쓰기
   * @param key : key
   * @param value : the integer value
   * @param index : The index to Shared Preference
   */
    public static void write(String key, Integer value, int index) {
    // Indexed Integer write; the same unboxing rule applies, and the value is an int entry that
    // only the Integer read overloads can read back.
    mSharedPreference[index].edit().putInt(key, value).apply();
  }
  // End of methods
}
