/*
 * Fetches the app's Play Store page and tells the user whether the version listed there matches
 * the installed version name. The constructor shows a network-failure dialog and stops when there
 * is no connection; otherwise it starts the task itself, so callers only construct it.
 * onPreExecute shows an indeterminate progress bar, doInBackground fetches and parses the page,
 * and onPostExecute shows the result dialog and hides the bar.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class checkPlayStoreVersionName extends AsyncTask<Void, String, String>
{
	@SuppressWarnings("unused")
	private static final String TAG = "CWoodVersionCheck";

	private networkManager mNetworkManager;

	private ProgressBar mProgressBar;
	private Activity mActivity;
	private Context mContext;
	private boolean mRunFlag = false;
	private String mPackageName;
	private String mCurrDeviceVersionName;
	
	public checkPlayStoreVersionName(Activity activity, Context context, String packageName, String versionName)
	{
		this.mActivity = activity;
		this.mContext = context;
		mRunFlag = true;
		this.mPackageName = packageName;
		this.mCurrDeviceVersionName = versionName;
		
		mProgressBar = (ProgressBar) mActivity.findViewById(R.id.drawer_layout).findViewById(R.id.nearby_progress_bar);
		
		mNetworkManager = new networkManager(mContext);
		if(!mNetworkManager.haveNetworkConnection())
		{
			if(!mActivity.isFinishing())
				cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
			mRunFlag = false;
			return;
		}
		// AsyncTask.execute must be called on the main thread, so this object must be constructed
		// there.
		this.execute();
	}	

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		mProgressBar.setIndeterminate(true);
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected String doInBackground(Void... params)
	{
		String newVersion = null;
		try 
		{
			// Jsoup.connect fetches and parses the English listing page, with a 30-second timeout.
			Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="+ mPackageName + "&hl=en")
					.timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
			if(document != null)
			{
				// The version is read from the text of elements that sit next to any element whose
				// own text contains "Current Version"; the last sibling found wins. The result is
				// null if nothing matches or the fetch fails.
				Elements elements = document.getElementsContainingOwnText("Current Version");
				for(Element ele:elements)
				{
					if(ele.siblingElements()!=null)
					{
						Elements sibElements= ele.siblingElements();
						for(Element sibElement:sibElements)
						{
							newVersion = sibElement.text();
						}
					}
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return newVersion;
	}
	
	@Override
	protected void onPostExecute(String newVersion)
	{
		super.onPostExecute(newVersion);
		// A null or empty result shows no dialog and only hides the progress bar.
		if(newVersion != null && !newVersion.isEmpty())
		{
			// Exact string comparison: any difference is reported as a new version.
			if(newVersion.equals(mCurrDeviceVersionName))
			{
				if(!mActivity.isFinishing())
					cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.version_check_title, R.string.same_version_content);
			}
			else
			{
				if(!mActivity.isFinishing())
					cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.version_check_title, R.string.new_version_content);	             	 
			}
		}
		mRunFlag = false;
		mProgressBar.setVisibility(View.GONE);
	}
}
