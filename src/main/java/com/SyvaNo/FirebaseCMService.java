/*
 * Turns incoming Firebase Cloud Messaging messages into saved notices, badge counts and one tray
 * notification. onMessageReceived sorts a message into "Data", "Noti" or "Both". A data payload
 * goes through handleNow_Data, which writes a notice or a post document id to SharedPreference,
 * refreshes the static badge counters and returns the data "sound" value. sendNotificationOnTray
 * then posts a notification with a fixed id whose badge number is the counter total left by the
 * data step. Static helpers post topic messages over HTTP with Volley, one of them authenticating
 * with an access token made from credentials in a raw resource; the remaining methods build
 * upstream and device-group requests.
 */
package com.SyvaNo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseCMService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseCloudMessage";
    /**
     * Upper bound on how many post document ids SaveNewDocIdForPushAndGift keeps stored.
     */
    private static final int TOTAL_NUMBER_OF_PUSH_LIST = 10;
    /**
     * Written by handleNow_Data and read by sendNotificationOnTray as the badge number; a
     * notification-only message reuses whatever value the previous data message left in this
     * process.
     */
    private static int total_notificationCount = 0;
    /**
     * Copies of the stored notice and global-life badge counts, reloaded from SharedPreference
     * before each update.
     */
    static int clickCount_noticeBadgeCount = 0;
    static int clickCount_glBadgeCount = 0;

    // Scopes needed
    private static final String MESSAGING_SCOPE =
            "https://www.googleapis.com/auth/firebase.messaging";

    /**
     * The scope list that getAccessToken asks the credentials to be limited to.
     */
    private static final String[] SCOPES = { MESSAGING_SCOPE };

    /**
     * Parses the credentials from the raw resource, scopes them, and refreshes them when no valid
     * token is held; the refresh does network I/O, so this must run off the main thread, as it
     * does inside Volley's getHeaders below.
     */
    protected static String getAccessToken(Context ctx) throws IOException {
        InputStream mStream = ctx.getResources().openRawResource(R.raw.syvano_fb_service);

        GoogleCredentials mGoogleCredential = GoogleCredentials
                .fromStream(mStream)
                .createScoped(Arrays.asList(SCOPES));

        mStream.close();
        mGoogleCredential.refreshIfExpired();

        return mGoogleCredential.getAccessToken().getTokenValue();
    }
    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; a null
     * context, or one that is not a wrapper, yields null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        // Both markers start as "no_sound" so that a message lacking one of the payloads does not
        // block the silent case in the check below.
        String dataNoticeTitle = "no_sound";
        String notificationSound = "no_sound";
        String msgCategory = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The returned value is the data "sound" entry, which may be null when the key is
            // absent.
            dataNoticeTitle = handleNow_Data(remoteMessage);
            msgCategory = "Data";
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A message carrying both payloads is tagged "Both", which later makes the tray text
            // come from the data map.
            if(msgCategory.equals("Data")) msgCategory = "Both"; // When Both Noti and Data messages received
            else msgCategory = "Noti";
            RemoteMessage.Notification myNoti = remoteMessage.getNotification();
            // A notification payload with no sound gives null here, which rules out the silent
            // path.
            notificationSound = myNoti.getSound();
            myNoti.getTitle(); myNoti.getTitleLocalizationKey(); Arrays.toString(myNoti.getTitleLocalizationArgs());
            myNoti.getBody(); myNoti.getBodyLocalizationKey(); Arrays.toString(myNoti.getBodyLocalizationArgs());
            myNoti.getIcon(); Objects.toString(myNoti.getImageUrl()); myNoti.getSound();
            myNoti.getTag(); myNoti.getColor(); myNoti.getClickAction(); myNoti.getChannelId();
            Objects.toString(myNoti.getLink()); myNoti.getNotificationPriority();
            myNoti.getVisibility(); Arrays.toString(myNoti.getLightSettings()); myNoti.getSticky();
            myNoti.getEventTime(); myNoti.getDefaultSound(); myNoti.getDefaultVibrateSettings();
            myNoti.getDefaultLightSettings(); Arrays.toString(myNoti.getVibrateTimings());
        }
        // Only a pure data message whose "sound" is "no_notice" skips the tray; the same value in
        // a "Both" message still shows one.
        if( msgCategory.equals("Data") && "no_notice".equals(dataNoticeTitle) ) {
            return;
        }
        // Silent only when both markers are exactly "no_sound"; for example, data sound "ding" or
        // a missing data sound key (null) gives an audible notification.
        sendNotificationOnTray(remoteMessage, msgCategory, Objects.equals(notificationSound, "no_sound") && Objects.equals(dataNoticeTitle, "no_sound") );
    }
    /**
     * Chooses one of three paths from the data keys: an html notice page is saved as a notice, a
     * non-empty post_doc_id is saved as a push or gift, and anything else only recomputes the
     * badge total.
     */
    private String handleNow_Data(RemoteMessage remoteMessage) {
        Map<String, String> mMap = remoteMessage.getData();
        String dataNoticeTitle = null;
        String notice_type = null;
        String notice_page = null;
        String postDocId = null;
        dataNoticeTitle = mMap.get("sound");
        notice_page = mMap.get("notice_page");
        postDocId = mMap.get("post_doc_id");
        // The notice type is wrapped in brackets, so "event" is stored as "[event]"; a missing key
        // becomes "[null]".
        if(notice_page != null && notice_page.contains("html")) {
            notice_type = "[" + mMap.get("notice_type") + "]";
            String notice_title = mMap.get("title");
            String notice_body = mMap.get("message");
            boolean urlLoadFlag = true;
            // URL loading defaults to on and is turned off only by the exact string "false".
            if(Objects.equals(mMap.get("override_url_load"), "false")) urlLoadFlag = false;
            boolean forceSaveTime = false;
            // Forced saving is turned on only by the exact string "true"; any other value or a
            // missing key leaves it off.
            if(Objects.equals(mMap.get("force_topic_token"), "true")) forceSaveTime = true;

            // The saved time uses hour:minute, weekday, month, day and two-digit year in the
            // default locale, wrapped in brackets like the notice type.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "HH:mm EEE MMM d `yy", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            String savingTime = "["+simpleDateFormat.format(calendar.getTime())+"]";

            NoticeSavedListAdapter.NoticeElement notice = new NoticeSavedListAdapter.NoticeElement(notice_type, notice_title, notice_body, savingTime, notice_page, urlLoadFlag);
            NoticeSavedListAdapter.SaveNewNotice(getApplicationContext(), notice, forceSaveTime);
            // Both counters are reread from storage before the increment, so counts changed
            // elsewhere are kept and the total is their fresh sum.
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
            clickCount_noticeBadgeCount++;
            SharedPreference.write(SharedPreference.NOTICE_BADGE_COUNT, clickCount_noticeBadgeCount);
            total_notificationCount = clickCount_noticeBadgeCount + clickCount_glBadgeCount;
        } else if(postDocId != null && !postDocId.equals("")) {
            String push_title = mMap.get("title");
            String push_body = mMap.get("message");
            String presenter = mMap.get("presenter");
            String gift_type = mMap.get("gift_type");
            SaveNewDocIdForPushAndGift(getApplicationContext(), postDocId, presenter, gift_type);
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
            // Post and gift pushes raise the global-life counter, not the notice counter.
            clickCount_glBadgeCount++;
            SharedPreference.write(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, clickCount_glBadgeCount);
            total_notificationCount = clickCount_noticeBadgeCount + clickCount_glBadgeCount;
        } else {
            // This path changes no stored counter; it only recomputes the total, raising 0 + 0 to
            // 1 so the badge never shows zero.
            SharedPreference.init(getApplicationContext());
            clickCount_noticeBadgeCount = SharedPreference.read(SharedPreference.NOTICE_BADGE_COUNT, 0);
            clickCount_glBadgeCount = SharedPreference.read(SharedPreference.GLOBAL_LIFE_BADGE_COUNT, 0);
            // Badge count is at least 1
            total_notificationCount = (clickCount_noticeBadgeCount+clickCount_glBadgeCount < 1) ? 1 : clickCount_noticeBadgeCount+clickCount_glBadgeCount;
        }
        return dataNoticeTitle;
    }
    /**
     * Prepends the id to the stored JSON list and trims it to TOTAL_NUMBER_OF_PUSH_LIST entries; a
     * repeated id is added again rather than merged.
     */
    private void SaveNewDocIdForPushAndGift(Context appContext, String postDocId, String presenter, String gift) {
        SharedPreference.init(appContext);
        Type type = new TypeToken<List<String>>(){}.getType();
        // "empty" is the sentinel for no stored list, in which case a new list is started.
        String alreadySaved = SharedPreference.read(SharedPreference.SHOUT_SAVED_PUSH_LIST, "empty");
        List<String> savedPushDocIdList;
        if(!alreadySaved.equals("empty")) {
            savedPushDocIdList = new Gson().fromJson(alreadySaved, type);
        } else {
            savedPushDocIdList = new ArrayList<>();
        }
        savedPushDocIdList.add(0, postDocId);

        //최대 사용자가 볼 수 있는 개수 만큼으로 자른다. 이렇게 하면 자동으로 가장 오래된 것이 제거된다.
        List<String> realPushDocIdList = savedPushDocIdList.subList(0, Math.min(TOTAL_NUMBER_OF_PUSH_LIST, savedPushDocIdList.size()));
        Gson gson = new Gson();
        String json = gson.toJson(realPushDocIdList);
        SharedPreference.write(SharedPreference.SHOUT_SAVED_PUSH_LIST, json);

        // presenter 가 있으면, 이는 gift 관련이다.
        if(presenter != null && !presenter.equals("") && gift != null && !gift.equals("")) {
            ImageButtonClickListener.clickCount_shoutNewGiftPushArrived = SharedPreference.read(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, "");
            // Entries accumulate in one string, so presenter "p1" with gift "g1" appends
            // "p1_###_g1_%%%_" to whatever was already pending.
            ImageButtonClickListener.clickCount_shoutNewGiftPushArrived =
                    ImageButtonClickListener.clickCount_shoutNewGiftPushArrived + presenter + "_###_" + gift + "_%%%_";
            SharedPreference.write(SharedPreference.SHOUT_NEW_GIFT_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewGiftPushArrived);
            PlaceRouteDriveManager.checkAndSetIconForNewGift(appContext, true);
        } else {
            // Reactions set a single boolean flag, so several reaction pushes leave the same state
            // as one.
            ImageButtonClickListener.clickCount_shoutNewReactionPushArrived = true;
            SharedPreference.write(SharedPreference.SHOUT_NEW_PUSH_ARRIVED, ImageButtonClickListener.clickCount_shoutNewReactionPushArrived);
            PlaceRouteDriveManager.checkAndSetGlobalLifeSwingBellIcon(appContext);
            UsersShoutManager.checkAndSetSwingBellIcon(appContext, true);
        }
    }
    /**
     * Builds the tray notification that reopens the app's launcher activity, reusing an existing
     * instance through SINGLE_TOP.
     */
    private void sendNotificationOnTray(RemoteMessage remoteMessage, String mCategory, boolean isSilent) {
        Intent isIntent = getPackageManager().getLaunchIntentForPackage("com.SyvaNo");
        isIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        isIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A fixed id makes every new message replace the previous tray notification instead of
        // stacking.
        int notifyId = 888;
        int ver = Build.VERSION.SDK_INT;
        int PendingIntent_flag;
        // FLAG_IMMUTABLE is only defined from API 23 on and is required for PendingIntents on
        // newer Android releases.
        if (ver >= 23) {
            PendingIntent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        else {
            PendingIntent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0/* Request code */, isIntent,
                PendingIntent_flag);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        String notiTitle = "";
        String notiBody = "";
        String uriStr = "";
        // Only "Noti" messages read the notification payload; "Data" and "Both" take their text
        // from the data keys "title" and "message".
        if(mCategory.equals("Noti")) {
            RemoteMessage.Notification myNoti = remoteMessage.getNotification();
            notiTitle = myNoti.getTitle();
            notiBody = myNoti.getBody();
        } else {
            notiTitle = remoteMessage.getData().get("title");
            notiBody = remoteMessage.getData().get("message");
        }
        Uri soundUri = null;
        if(!isSilent) {
            int soundId = R.raw.ding_dong;
            // Builds an android.resource URI from the package name and the raw resource id of the
            // bundled sound.
            uriStr = "android.resource://" + getPackageName() + "/" + soundId;
            soundUri = Uri.parse(uriStr);
        } //Otherwise, uri is null
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(notiTitle)
                        .setContentText(notiBody)
                        .setAutoCancel(false)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setNumber(total_notificationCount)
                        .setSound(soundUri) // This sets the sound to play
                        .setVibrate(new long[]{100, 200, 100, 200})
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        // The app-wide silent setting mutes the notification even when the message itself asked
        // for sound.
        if (isSilent || ImageButtonClickListener.clickCount_silentNotification) {
            notificationBuilder.setNotificationSilent();
        }
        // Since android Oreo notification channel is needed.
        if (ver >= 26) {
            // Once a channel exists, Android keeps its sound and importance, so the sound set here
            // only takes effect the first time this channel id is created; later calls update just
            // the name and description.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH); // IMPORTANCE_HIGH is necessary for Heads-up notification
            channel.setDescription("채널에 대한 설명");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setVibrationPattern(new long[]{100, 200, 100, 200}); //Vibration
            AudioAttributes audioAttributes = null;
            if(!isSilent) {
                audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
            } //Else audioAttributes is null
            // A null URI and null attributes create the channel with no sound.
            channel.setSound(soundUri, audioAttributes);
            notificationManager.createNotificationChannel(channel);
            Notification notice = notificationBuilder.build();
            notificationManager.notify(notifyId, notice);
        }
        else {          // API level under 26
            // Below API 26 there are no channels, so sound and vibration come only from the
            // builder settings.
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is also kept in SharedPreference, and the updated flag records that it
        // changed.
        saveDeviceTokenToFBServer(token);
        SharedPreference.write(SharedPreference.DEVICE_TOKEN, token);
        SharedPreference.write(SharedPreference.DEVICE_TOKEN_UPDATED, true);
    }
    private void saveDeviceTokenToFBServer(String token) {
    }
    private void scheduleJob_Data(RemoteMessage remoteMessage) {
    }

    /**
     * Sends an upstream message through FCM.
     */
    public void sendUpstream() {
        String myDeviceSenderId = "YOUR_SENDER_ID@fcm.googleapis.com";
        // The message id is always "0" here.
        String myId = Integer.toString(0);
        String msgId = myId;
        String yourActionId = "SAY_HELLO";
        String yourDataString = "Hello World";

        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        fm.send(new RemoteMessage.Builder(myDeviceSenderId)
                .setMessageId(msgId)
                .addData("my_message", yourDataString)
                .addData("my_action", yourActionId)
                .build());
    }

    public void deviceGroupUpstream() {
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // A fresh counter is created on every call, so the message id is always "0".
        AtomicInteger msgId = new AtomicInteger();
        fm.send(new RemoteMessage.Builder("a_unique_key")
                .setMessageId(String.valueOf(msgId.get()))
                .addData("hello", "world")
                .build());
    }

    public void runtimeEnableAutoInit() {
        // Enables automatic token generation, which in turn leads to onNewToken being called.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    @SuppressLint("MissingPermission")
    public String getAccount() {
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        return accounts[0].name;
    }

    /**
     * Posts an "add" operation as JSON and returns the "notification_key" field of the reply; an
     * HTTP error status surfaces as an IOException from getInputStream, and a reply without that
     * field throws JSONException.
     */
    public String addToGroup(
            String defaultSenderId, String notificationKeyName, String registrationId, String idToken)
            throws IOException, JSONException {
        URL url = new URL("https://fcm.googleapis.com/fcm/googlenotification");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("project_id", defaultSenderId);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestMethod("POST");
        // Headers and method are set before connect, since HttpURLConnection rejects changes once
        // connected.
        conn.connect();
        JSONObject data = new JSONObject();
        data.put("operation", "add");
        data.put("notification_key_name", notificationKeyName);
        data.put("registration_ids", new JSONArray(Arrays.asList(registrationId)));
        data.put("id_token", idToken);

        OutputStream os = conn.getOutputStream();
        os.write(data.toString().getBytes("UTF-8"));
        os.close();

        InputStream inputStream = conn.getInputStream();
        // The "\\A" delimiter makes next() return the whole response as one token; an empty body
        // throws NoSuchElementException.
        String jsonResponse = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
        inputStream.close();

        JSONObject json = new JSONObject(jsonResponse);
        String notification_key = json.getString("notification_key");
        return notification_key;
    }

    /**
     * Sends a topic message in the HTTP v1 format, {"message":{"topic":...,
     * "notification":{"title":..., "body":...}}}, as fire-and-forget, with responses, errors and
     * exceptions ignored.
     */
    protected static void sendPushNotificationToTopicNew(final Context context, String topic, String noti_title, String noti_body, final String push_msg) {
        String FCM_API = "https://fcm.googleapis.com/v1/projects/your-project-id/messages:send";
        try {
            JSONObject bodyJson = new JSONObject();
            JSONObject messageJson = new JSONObject();
            messageJson.put("topic", topic);
            JSONObject notiJson = new JSONObject();
            notiJson.put("title", noti_title);
            notiJson.put("body", noti_body);
            messageJson.put("notification", notiJson);
            bodyJson.put("message", messageJson);

            // A new RequestQueue is created on every call.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, FCM_API, bodyJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    String accessToken = null;
                    try {
                        accessToken = FirebaseCMService.getAccessToken(context);
                    } catch (Exception ignored) {
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; UTF-8");
                    params.put("Authorization", "Bearer " + accessToken);
                    return params;
                }
            };
            requestQueue.add(objectRequest);
        } catch (Exception ignored) {}
    }
    /**
     * Sends a topic message in the legacy format, {"to":"/topics/<topic>", ...}, with high
     * priority and content_available set, ignoring the response and any error.
     */
    protected static void sendPushNotificationToTopic(final Context context, String topic, String noti_title, String noti_body, final String push_msg) {
        final String FCM_API = "https://fcm.googleapis.com/fcm/send";
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("to", "/topics/" + topic);
            //notification 을 보내는 경우에는 우선 순위 설정을 최대화 하도록 한다.
            bodyJson.put("priority", "high");
            bodyJson.put("content_available", true);
            JSONObject notiJson = new JSONObject();

            notiJson.put("title", noti_title);
            notiJson.put("body", noti_body);
            // push_msg becomes the notification sound, so a receiver handling the message in
            // onMessageReceived treats "no_sound" here as silent, since a message without data
            // keeps dataNoticeTitle at "no_sound".
            notiJson.put("sound", push_msg);
            notiJson.put("android_channel_id", "gr_notification_cid");
            bodyJson.put("notification", notiJson);

            RequestQueue requestQueue = Volley.newRequestQueue(context);
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, FCM_API, bodyJson, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("content-type", "application/json");
                    params.put("authorization", "key=" + "YOUR_FCM_SERVER_KEY");
                    return params;
                }
            };
            requestQueue.add(objectRequest);
        } catch (Exception ignored) {}
    }
    public void removeFromGroup(
            String notificationKeyName, String registrationId, String idToken) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("operation", "remove");
        data.put("notification_key_name", notificationKeyName);
        data.put("registration_ids", new JSONArray(Arrays.asList(registrationId)));
        data.put("id_token", idToken);
    }

}
