/*
 * Fetches speed camera data over HTTP and hands the parsed list to a listener, showing a progress
 * bar in the given Activity meanwhile. getDataGoKrCameraData checks connectivity, sets mSyncNowRun
 * to block a second run, builds the query URL and starts DownloadUrlTask. Its onPostExecute starts
 * ParseTask, which parses in the background with KoreaSpeedCamJSONParser and calls
 * SpeedCamDownloadDone only for a non-empty list. Both branches of ParseTask's result handler
 * clear mSyncNowRun, so a new request is accepted once the chain ends.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class KoreaSpeedCameraDownloadUrlManager {
	private static final String TAG = "SpeedCamUrlManager"; 
	
	private Activity mActivity;
	private Context mContext;
	private ProgressBar mProgressBar;
	private networkManager mNetworkManager;
	public SpeedCamDownloadUrlTaskFinishListener mTaskFinishListener;
	/**
	 * True while a download or parse is in flight; getDataGoKrCameraData returns early while it is
	 * set.
	 */
	private boolean mSyncNowRun;
	/**
	 * Copied from the parser in ParseTask's background step and passed to the listener together
	 * with the list.
	 */
	private int totalCamNumberJsonReturn;
	
	public interface SpeedCamDownloadUrlTaskFinishListener {
		void SpeedCamDownloadDone(List<KoreaSpeedCamJSONParser.speedCamera> result, int totalCamNumber);
	}

	public KoreaSpeedCameraDownloadUrlManager(Activity activity, Context context, SpeedCamDownloadUrlTaskFinishListener listener) {
		mActivity = activity;
		mContext = context;
		mTaskFinishListener = listener;
		mNetworkManager =new networkManager(mContext);
		mSyncNowRun = false;
		// The activity's layout must contain nearby_progress_bar, because both tasks show and hide
		// this bar without a null check.
		mProgressBar = mActivity.findViewById(R.id.nearby_progress_bar);

	}
	
	/**
	 * Uses 50-second connect and read timeouts and joins the body's lines with no separator, which
	 * leaves JSON content intact.
	 */
	private String downloadUrl(String strUrl) throws IOException{
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(50000);
			urlConnection.setReadTimeout(50000);
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line;
			
			while((line = br.readLine()) != null) {
				sb.append(line);
			}
			
			data = sb.toString();
			br.close();
			
		} catch (Exception e) {
			e.toString();
			mSyncNowRun = false;
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		
		return data;
	}
	
	private class DownloadUrlTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... url) {
			String data = "";
			
			try {
				data = downloadUrl(url[0]); //Collected speed camera data from data.go.kr
			} catch (Exception e) {
				e.toString();
				mSyncNowRun = false;
			}
			
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			ParseTask parseTask = new ParseTask();
			parseTask.execute(result);
		}
	}
	
	private class ParseTask extends AsyncTask<String, Integer, List<KoreaSpeedCamJSONParser.speedCamera>> {
		
		JSONObject jsonObject;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setIndeterminate(true);
			mProgressBar.setProgress(0);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<KoreaSpeedCamJSONParser.speedCamera> doInBackground(String... jsonData) {
			List<KoreaSpeedCamJSONParser.speedCamera> speedCamList = null;
			KoreaSpeedCamJSONParser cameraParser = new KoreaSpeedCamJSONParser();
			try {
				jsonObject = new JSONObject(jsonData[0]);
				speedCamList = cameraParser.parse(jsonObject);

				totalCamNumberJsonReturn = cameraParser.totalNumOfCamera;

			} catch (Exception e) {
				e.toString();
				e.printStackTrace();
				mSyncNowRun = false;
			}

			return speedCamList;
		}
		
		@Override
		protected void onPostExecute(List<KoreaSpeedCamJSONParser.speedCamera> list) {
			if ((list == null) || (list.size() == 0)){
				mProgressBar.setVisibility(View.GONE);
				mSyncNowRun = false;
			} else {

				mSyncNowRun = false;
				mProgressBar.setVisibility(View.GONE);
				mTaskFinishListener.SpeedCamDownloadDone(list, totalCamNumberJsonReturn);
			}
		}
		
		@Override
		protected void onProgressUpdate (Integer... value) {
			mProgressBar.setProgress(value[0]);
			if (value.length > 1) {
				mProgressBar.setIndeterminate(false);
				mProgressBar.setMax(value[1]);
			}			
		}
				
	}
	
		
	/**
	 * For example, pageNum 1 and totalReturnNumber 100 append "&pageNo=1&numOfRows=100&type=json"
	 * after the base address and service key.
	 */
	private String getDataGoKrUrl(int pageNum, int totalReturnNumber){
		StringBuilder localWebUrl = new StringBuilder("http://api.data.go.kr/openapi/tn_pubr_public_unmanned_traffic_camera_api" +
				"?serviceKey=" + "YOUR_SERVICE_KEY");

		String pageNumString = "&pageNo=" + pageNum;
		String dataNumString = "&numOfRows=" + totalReturnNumber;
		
		localWebUrl.append(pageNumString);
		localWebUrl.append(dataNumString);
		localWebUrl.append("&type=json");
					
		return localWebUrl.toString();
	}
	
	/**
	 * Without a connection an info dialog is shown unless the activity is finishing and nothing is
	 * fetched; a call made while a request is running is ignored. Must be called on the UI thread,
	 * as AsyncTask.execute requires.
	 */
	public void getDataGoKrCameraData(int pageNum, int totalReturnNumber) {
		if(!mNetworkManager.haveNetworkConnection()) {
			if (!mActivity.isFinishing()) {
				cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title,
						R.string.network_fail_content);
			}
			return;
		} else {
			
			if (mSyncNowRun == true) {
				return;
			}
			
			mSyncNowRun = true;  //avoid multiple concurrent calls
		}
				
		String url = getDataGoKrUrl(pageNum, totalReturnNumber);
			
		DownloadUrlTask downloadUrlTask = new DownloadUrlTask();
		downloadUrlTask.execute(url);			
	}

}
