/*
 * Looks up an introductory Wikipedia extract for the first usable name in a list of candidate
 * names and hands the parsed result to a listener. getInfoWithName checks the network and the
 * list, and sets the mSyncNowRun busy flag so that only one lookup chain runs at a time. It then
 * picks a candidate, builds a MediaWiki query with getWikipediaUrl and starts a DownloadTask. That
 * task's onPostExecute starts MediaWikiParseTask, which either retries with a later candidate
 * (another DownloadTask) or calls the listener. mSearchArticles and mSearchTryIndex are shared by
 * every step of the chain, and a failed chain shows a dialog unless the activity is finishing.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WikipediaUrlManager
{
    private static final String TAG = "WikipediaUrlManager";

    /**
     * Called from MediaWikiParseTask.onPostExecute, so on the main thread, with the non-empty map
     * that WikipediaJSONParser produced.
     */
    public interface WikipediaUrlTaskFinishListener
    {
        void WikipediaUrlTaskFinishCallback(HashMap<String, String> map);
    }

    private Activity mActivity;
    private Context mContext;
    public WikipediaUrlTaskFinishListener mTaskFinishListener;
    private networkManager mNetworkManager;

    private JSONObject mJSONObject;

    /**
     * Candidate names, tried in index order; getInfoWithName replaces this with the caller's list
     * reference for the rest of the chain.
     */
    private ArrayList<String> mSearchArticles;
    /**
     * Index of the candidate being fetched; reset to 0 per search and advanced by each retry.
     */
    private int mSearchTryIndex;
    /**
     * The first scan in getInfoWithName stops when the index equals this value, while the retry
     * path in onPostExecute stops when it equals this value minus one.
     */
    private final static int TOTAL_NUM_OF_ITEMS = 6;

    /**
     * Busy flag: set in getInfoWithName, and cleared when the chain ends in the listener or a
     * failure dialog, and when a download or parse throws; while it is true, new calls return at
     * once.
     */
    private boolean mSyncNowRun;

    public WikipediaUrlManager(Activity activity, Context context, WikipediaUrlTaskFinishListener listener)
    {
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = listener;
        mNetworkManager = new networkManager(mContext);

        mSyncNowRun = false;

        // Five empty placeholders give the list a size before any search runs.
        String[] emptyStringArray = {"","","","",""};
        mSearchArticles=  new ArrayList<String>(Arrays.asList(emptyStringArray));
    }

    /**
     * Runs on the DownloadTask background thread: it opens an HTTP connection with 10-second
     * connect and read timeouts and returns the whole body, or the initial "" when an exception is
     * caught inside.
     */
    private String downloadUrl(String strUrl) throws IOException
    {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with wikipedia api
            urlConnection = (HttpURLConnection) url.openConnection();

            // Timeouts for the wikipedia api connection
            urlConnection.setConnectTimeout(10000 /* milliseconds */);
            urlConnection.setReadTimeout(10000 /* milliseconds */);
            // Connect now
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb  = new StringBuffer();

            String line = "";
            // Lines are joined without separators, which a JSON body does not need.
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            e.toString();
            // Clears the busy flag, yet "" is still returned and passed to the parse step.
            mSyncNowRun = false;
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * True when a candidate after mSearchTryIndex, below TOTAL_NUM_OF_ITEMS - 1 and within the
     * list, is not one the retry loops skip (null, "" or "no-data").
     */
    private boolean hasNextArticle()
    {
        for(int i = mSearchTryIndex + 1; i < TOTAL_NUM_OF_ITEMS - 1 && i < mSearchArticles.size(); i++)
        {
            String tempArticle = mSearchArticles.get(i);
            if((tempArticle!=null)&&(tempArticle!="")&&(tempArticle!="no-data")) return true;
        }
        return false;
    }

    private String getWikipediaUrl(String name)
    {
        String url;

        url = "https://" + Locale.getDefault().getLanguage().substring(0, 2) + ".wikipedia.org/w/api.php?";

        // Spaces become underscores before encoding, e.g. "Albert Einstein" becomes
        // "Albert_Einstein", so URLEncoder does not turn them into "+".
        name = name.replace(' ','_');
        try {
            name = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Asks the MediaWiki API for JSON with only the intro section as plain text, following
        // redirects, for one title.
        url = url + "format=json&"+
                "action=query&"+
                "prop=extracts&"+
                "exintro&"+
                "explaintext&"+
                "redirects=1&"+
                "titles="+name;

        return url;
    }

    /**
     * Checks run in order: network, null list, then the busy flag, which is set only after the
     * first two pass, so a rejected call does not block later ones.
     */
    public void getInfoWithName(ArrayList<String> searchWikiList)
    {
        String url;

        if(!mNetworkManager.haveNetworkConnection())
        {
            if (mActivity.isFinishing() == false)
            {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.network_fail_title, R.string.network_fail_content);
            }
            return;
        }

        if(searchWikiList==null)
        {
            if (mActivity.isFinishing() == false)
            {
                cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content);
            }
            return;
        }

        if(mSyncNowRun==true)
        {
            return;
        }
        else
        {
            mSyncNowRun=true;
        }

        // Each new search starts from the first candidate.
        mSearchTryIndex=0;

        mSearchArticles = searchWikiList;

        String tempArticle = mSearchArticles.get(mSearchTryIndex);
        while((tempArticle==null)||(tempArticle=="")||(tempArticle=="no-data"))
        {
            mSearchTryIndex++;
            // The scan also stops at the list end: e.g. with three entries that all match the skip
            // test, the index reaches 3 and the failure dialog shows.
            if(mSearchTryIndex==TOTAL_NUM_OF_ITEMS || mSearchTryIndex>=mSearchArticles.size())
            {
                if (mActivity.isFinishing() == false)
                {
                    cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content);
                }
                mSyncNowRun=false;
                return;
            }
            tempArticle = mSearchArticles.get(mSearchTryIndex);
        }

        url = getWikipediaUrl(tempArticle);

        // Start downloading json data from WikipediaUrlManager
        DownloadTask downloadTask = new DownloadTask();

        // Invokes the thread for downloading the json data
        downloadTask.execute(url);
    }

        /**
         * The class used to download a string in order to parse it with a thread
         * The parsing is done with the wikipedia information in JSON format.
         */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url)
        {
            String data = "";

            try{
                data = downloadUrl(url[0]);
            }catch(Exception e){
                e.toString();
                mSyncNowRun = false;
            }

            return data;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // An empty body makes the JSONObject constructor throw, so the parse yields null and
            // the retry path in onPostExecute runs.
            MediaWikiParseTask parseTask = new MediaWikiParseTask();

            // Invokes the thread for parsing the wikipedia information in a json
            parseTask.execute(result);
        }
    }

        /** A class to parse the wikipedia information in JSON format */
    private class MediaWikiParseTask extends AsyncTask<String, Integer, HashMap<String,String>> {

        /**
         * Holds the root object of the response that was parsed last.
         */
        JSONObject jObject;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String,String> doInBackground(String... jsonData)
        {
            HashMap<String, String> parseInfo = null;

            try{
                WikipediaJSONParser parser = new WikipediaJSONParser();

                // Start parsing the json string
                parseInfo= parser.parse(jObject = new JSONObject(jsonData[0]));

            }catch(Exception e){
                e.toString();
                e.printStackTrace();
                mSyncNowRun = false;
            }
            return parseInfo;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> parseInfo)
        {
            String url;

            // No usable extract, or a missing page ("no-data" extract) while a later non-empty
            // candidate remains: move to the next non-empty candidate and start another download.
            // The chain ends with the failure dialog when the index reaches TOTAL_NUM_OF_ITEMS -
            // 1. A missing page with no such candidate left goes to the listener.
            if(parseInfo==null || parseInfo.size()==0 || ("no-data".equals(parseInfo.get("extract")) && hasNextArticle()))
            {
                // Numbers: after index 3 fails, index 4 is fetched; after index 4 fails, the index
                // becomes 5 and the chain ends without fetching index 5.
                mSearchTryIndex++;
                if (mSearchTryIndex == TOTAL_NUM_OF_ITEMS -1)
                {
                    if (mActivity.isFinishing() == false)
                    {
                        cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content);
                    }
                    mSyncNowRun=false;
                    return;
                }

                String tempArticle = mSearchArticles.get(mSearchTryIndex);
                // Uses the same skip test as the first scan in getInfoWithName.
                while ((tempArticle == null) || (tempArticle == "") || (tempArticle == "no-data"))
                {
                    mSearchTryIndex++;
                    if (mSearchTryIndex == TOTAL_NUM_OF_ITEMS -1)
                    {
                        if (mActivity.isFinishing() == false)
                        {
                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.wiki_fail_title, R.string.wiki_fail_content);
                        }
                        mSyncNowRun=false;
                        return;
                    }
                    tempArticle = mSearchArticles.get(mSearchTryIndex);
                }

                url = getWikipediaUrl(tempArticle);

                // Start downloading json data from WikipediaUrlManager
                DownloadTask downloadTask = new DownloadTask();

                // Invokes the thread for downloading the json data
                downloadTask.execute(url);

                // The busy flag stays set because the new download continues the same chain.
                return;
            }

            // parseInfo is non-empty here, and its extract may still be "no-data" when no later
            // candidate remains.
            mTaskFinishListener.WikipediaUrlTaskFinishCallback(parseInfo);

            // The flag is cleared only after the listener returns, so a getInfoWithName call made
            // from inside the callback returns early at the busy check.
            mSyncNowRun=false;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            int loopindex = values.length;
        }
    }



}
