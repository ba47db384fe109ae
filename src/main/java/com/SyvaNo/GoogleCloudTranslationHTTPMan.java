/*
 * Calls the Google Cloud Translation v2 REST service asynchronously through one shared
 * AsyncHttpClient. Two methods fetch the supported languages, one as a code-to-name map and one as
 * a code list. A third posts a JSON translation request. Each public method first checks
 * connectivity; offline, it shows an info dialog if the activity is not finishing and sends no
 * callback. KEY is loaded from resources before any URL is built, because makeKeyChunk reads that
 * field. Results reach the caller through the supplied callback from the response handler;
 * translatePost also requires a positive point balance and deducts points after a successful
 * translation.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCloudTranslationHTTPMan {
	
	private static final String TAG = "GoogleCloudTranslate";

	/**
	 * Filled from the string resource at the start of each public request method, and null until
	 * one of them has run.
	 */
	private static String KEY = null;

	private static final String BASE_URL = "https://translation.googleapis.com/language/translate/v2";
	/**
	 * Base endpoint plus key chunk, rebuilt by translatePost before each post; the JSON body
	 * carries the other parameters.
	 */
	private static String BASE_URL_KEY;

	/**
	 * One client shared by every request in this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Characters covered by one point; it is a float so the division in translatePost keeps its
	 * fraction before ceil rounds up.
	 */
	private static final float NUMBER_OF_CHARACTER_PER_MEDAL = 300;

	// Private Method's for translatePost()
	private static String langSource(String lang) {
		// A null source becomes an empty value, giving "&source=" with nothing after it.
		if (lang == null) {
			lang = "";
		}
		return "&source=" + lang;
	}

	private static String langTarget(String lang) {
		// With no target given, the device locale's language code is used, e.g. "en" on an English
		// device.
		if (lang == null) {
			lang = Locale.getDefault().getLanguage();
		}
		return "&target=" + lang;
	}

	private static String makeKeyChunk(String apiKey) {
		/* Appends an api key
         * Example Usage: https://translation.googleapis.com/language/translate/v2?key=APIKEY
         * Note: the stored KEY is used, not the argument.
         * Returns: a key chunk
         */
		return "?key=" + KEY;
    }

	private static String makeTransChunk(String q) {
		 /* Appends a URL-encoded text to translate to a given URL or URL Chunk
         * Example Usage: https://translation.googleapis.com/language/translate/v2?q=Hola+Mundo
         *
         * Only the text is encoded, not the whole URL.
         */
		String encoded = null;
		try {
			// Spaces become '+' and non-ASCII characters become percent-encoded UTF-8 bytes, so
			// "Hola Mundo" yields "&q=Hola+Mundo".
			encoded = URLEncoder.encode(q, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "&q=" + encoded;
    }

	/**
	 * Builds a query-string translate URL in the order base, key, source, target, text; the key
	 * chunk must come first because only it starts the query with '?'.
	 */
	private static String makeTranslateUrl(String transTxt, String sourceLang, String targetLang) {
		StringBuilder urlBld = new StringBuilder();
		urlBld.append(BASE_URL);
		urlBld.append(makeKeyChunk(KEY));
		urlBld.append(langSource(sourceLang));
		urlBld.append(langTarget(targetLang));
		urlBld.append(makeTransChunk(transTxt));

		return urlBld.toString();
	}

	private static String makeSupportLangUrl(String lang) {
        /* Appends a key and lang_target to the supported languages URL
         * RETURN: key, lang (optional)
         */
		return BASE_URL + "/languages" + makeKeyChunk(KEY) + langTarget(lang);
    }
	
	/**
	 * Fetches the supported languages and gives the callback a map from language code to display
	 * name, with names requested in targetLang, or in the device language when it is null.
	 */
	public static void supportLangPostHashMap(final Activity activity, final Context context,
											  String targetLang,
											  final SupportLangMapCallback mapCallback) {
		
		// Check Network Connectivity
		networkManager netMan = new networkManager(context);

		if (!netMan.haveNetworkConnection()) {
			// If Activity is not Finishing show information dialog
			if (!activity.isFinishing()) {
				cwoodGlobalMethod.infoDialog(activity, context, R.string.network_fail_title,
						R.string.network_fail_content);
			}
		} else {

			// Must be set before makeSupportLangUrl below, which reads KEY.
			KEY = context.getResources().getString(R.string.google_translate_key);

			JsonHttpResponseHandler resHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					// Var for Language
					String langCode;
					String langName;

					try {
						JSONObject topObj = new JSONObject(response.toString());
						JSONArray languages = topObj.getJSONObject("data").getJSONArray("languages");

						// Language List
						HashMap<String, String> hashMapLang = new HashMap<>();

						for (int i = 0; i < languages.length(); i++) {
							JSONObject langObject = languages.getJSONObject(i);
							// Missing fields fall back to "no-data"; a repeated code overwrites
							// the earlier entry, and entries lacking a code collapse under the
							// single "no-data" key.
							langCode = langObject.optString("language", "no-data");
							langName = langObject.optString("name", "no-data");

							hashMapLang.put(langCode, langName);
						}

						// Post HashMap to callback
						mapCallback.onHashMapFinish(hashMapLang);

					} catch (JSONException e) {
						// A malformed body only prints the trace; the callback is not called, so
						// the caller receives nothing.
						e.printStackTrace();
					}

				}

			};

			client.get(makeSupportLangUrl(targetLang), resHandler);
		}

	}

	/**
	 * Same request as supportLangPostHashMap, but passes only the language codes, in response
	 * order, as a list.
	 */
	public static void supportLangPostList(final Activity activity, final Context context,
											  String targetLang,
											  final SupportLangListCallback listCallback) {
		
		// Check Network Connectivity
		networkManager netMan = new networkManager(context);

		if (!netMan.haveNetworkConnection()) {
			// If Activity is not Finishing show information dialog
			if (!activity.isFinishing()) {
				cwoodGlobalMethod.infoDialog(activity, context, R.string.network_fail_title,
						R.string.network_fail_content);
			}
		} else {

			KEY = context.getResources().getString(R.string.google_translate_key);

			JsonHttpResponseHandler resHandler = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					// Var for Language
					String langCode;

					try {
						JSONObject topObj = new JSONObject(response.toString());
						JSONArray languages = topObj.getJSONObject("data").getJSONArray("languages");

						// Language List
						List<String> listLang = new ArrayList<>();

						for (int i = 0; i < languages.length(); i++) {
							JSONObject langObject = languages.getJSONObject(i);
							// Unlike the map version, duplicate codes and "no-data" entries are
							// all kept.
							langCode = langObject.optString("language", "no-data");

							listLang.add(langCode);
						}

						// Post List to callback
						listCallback.onListFinish(listLang);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			};

			client.get(makeSupportLangUrl(targetLang), resHandler);
		}

	}

	public static void translatePost(final Activity activity, final Context context, final String transText,
							  String sourceLang, String targetLang, final TranslateResultListener callback) {

		// Var for post count points spend
		final int pointSpend;
		
		// Check Network Connectivity
		networkManager netMan = new networkManager(context);

		if (!netMan.haveNetworkConnection()) {
			// If Activity is not Finishing show information dialog
			if (!activity.isFinishing()) {
				cwoodGlobalMethod.infoDialog(activity, context, R.string.network_fail_title,
						R.string.network_fail_content);
			}
		} else {

			// Check User Points before translating
			if (MainActivity.mFBUserCurrPoint > 0) {
				// The key is loaded and the endpoint rebuilt here because the JSON body below
				// holds only q, source and target.
				KEY = context.getResources().getString(R.string.google_translate_key);
				BASE_URL_KEY = BASE_URL + makeKeyChunk(KEY);

				// Subtract 1 point for every 300 string characters
				pointSpend = (-1) * (int)Math.ceil(transText.length() / NUMBER_OF_CHARACTER_PER_MEDAL);

				// pointSpend is minus the rounded-up count of 300-character blocks: 1 to 300
				// characters give -1, 301 give -2 (301/300 = 1.003, ceil 2), and empty text gives
				// 0.
				try {
					JSONObject js = new JSONObject();
					js.put("q", transText);
					// A null source is sent as an empty string, leaving the service to detect the
					// language and report it as detectedSourceLanguage.
					js.put("source", sourceLang == null ? "" : sourceLang);
					js.put("target", targetLang);

					// The JSON is sent as a UTF-8 request body rather than in the URL.
					AbstractHttpEntity stringEntity = new StringEntity(js.toString(), "UTF-8");
					stringEntity.setContentType("application/json");

					JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							// Translate Success
							try {
								// Points are deducted only after the callback has the result, so a
								// response that fails to parse costs nothing.
								JSONObject topObj = new JSONObject(response.toString());
								// Only the first translation is read, matching the single q that
								// was sent.
								JSONObject jsonObject = topObj.getJSONObject("data")
										.getJSONArray("translations").getJSONObject(0);

								String detectSource = jsonObject.optString("detectedSourceLanguage",
										"no-data");
								String translateText = jsonObject.optString("translatedText", "no-data");

								// Sanitize Returned Translate String
								Spanned result;
								// Translated text can contain HTML entities such as &#39;;
								// fromHtml decodes them, using the flagged overload on API 24 and
								// later, where the one-argument form is deprecated.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									result = Html.fromHtml(translateText, Html.FROM_HTML_MODE_LEGACY);
								} else {
									result = Html.fromHtml(translateText);
								}

								// Post result to Interface
								callback.translateSuccess(detectSource, result.toString());

								// Deduct the points spent on this translation
								MainActivity.mFBUserProfileMan.userPointDown(pointSpend);

							} catch (JSONException e) {

								// Post result to Interface
								callback.translateFailure();

								e.printStackTrace();
							}

						}

						// Text error bodies and JSON error bodies arrive through different
						// overloads; both report failure without deducting points.
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
											  Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							callback.translateFailure();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
											  JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							callback.translateFailure();
						}

						@Override
						public void onRetry(int retryNo) {
							super.onRetry(retryNo);
						}
					};

					// Translate Post
					client.post(context, BASE_URL_KEY, stringEntity, "application/json", responseHandler);


				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// If Activity is not Finishing show information dialog
				if (!activity.isFinishing()) {
					// Reached with a zero or negative balance: no request is sent and no callback
					// fires.
					cwoodGlobalMethod.infoDialog(activity, context, R.string.reward_point_title,
							R.string.reward_point_content);
				}
			}

		}

	}

}
