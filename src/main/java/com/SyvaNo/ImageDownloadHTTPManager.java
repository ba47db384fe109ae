/*
 * Downloads one image off the UI thread and returns it to the caller together with a caller-chosen
 * tag. The tag is either an int index or a String id. A getImageFromHTTP overload builds the URL
 * with getImageUrl and starts an ImageDownloadTask. That task fetches and decodes the bitmap in
 * doInBackground. onPostExecute then reports the bitmap or a failure to the one listener the
 * constructor stored.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image in the background and hands the decoded Bitmap to the listener on the UI
 * thread. "GeneralUrl" fetches the given URL as it is; "GoogleMap" fetches a place photo by its
 * photo reference, limited to the given maximum width and height.
 */
public class ImageDownloadHTTPManager {

    private static final String TAG = "ImageDownloadHTTPMan";

    private Activity mActivity;
    private Context mContext;
    private ImageDownloadTaskFinishListener mTaskFinishListener;
    private ImageDownloadTaskFinishListenerNew mTaskFinishListenerNew;
    /**
     * Holds only the latest task: each getImageFromHTTP call overwrites it, so
     * cancelImageDownloadTask reaches only the most recent download, and an earlier one still
     * running goes on to report.
     */
    private ImageDownloadTask mImageDownloadTask;

    /**
     * Each constructor fills only one of the two listener fields and leaves the other null, so
     * onPostExecute reports to exactly one listener.
     */
    public interface ImageDownloadTaskFinishListener {
        void ImageDownloadTaskFinished(Bitmap bitmap, int index);
        void ImageDownloadTaskFail();
    }

    public interface ImageDownloadTaskFinishListenerNew {
        void ImageDownloadTaskFinished(Bitmap bitmap, String id);
        void ImageDownloadTaskFail();
    }

    public ImageDownloadHTTPManager(Activity activity, Context context, ImageDownloadTaskFinishListener listener) {
        mActivity = activity;
        mContext = context;
        mTaskFinishListener = listener;
    }

    public ImageDownloadHTTPManager(Activity activity, Context context, ImageDownloadTaskFinishListenerNew listener) {
        mActivity = activity;
        mContext = context;
        mTaskFinishListenerNew = listener;
    }

    /** The result reaches the listener with the caller's index. */
    public void getImageFromHTTP(String source, int maxWidth, int maxHeight, String urlOrPhotoRef, int index) {
        // The id is null on this path. With an ImageDownloadTaskFinishListenerNew, the result
        // arrives with id null.
        mImageDownloadTask = new ImageDownloadTask(index, null);
        mImageDownloadTask.execute(getImageUrl(source, maxWidth, maxHeight, urlOrPhotoRef));
    }

    /** The result reaches the listener with the caller's id. */
    public void getImageFromHTTP(String source, int maxWidth, int maxHeight, String urlOrPhotoRef, String id) {
        // The index is -1 on this path. With an ImageDownloadTaskFinishListener, the result
        // arrives with index -1.
        mImageDownloadTask = new ImageDownloadTask(-1, id);
        mImageDownloadTask.execute(getImageUrl(source, maxWidth, maxHeight, urlOrPhotoRef));
    }

    /** A cancelled download reports neither success nor failure. */
    public void cancelImageDownloadTask() {
        if (mImageDownloadTask != null) {
            // cancel(true) may interrupt the worker during its blocking read. AsyncTask then calls
            // onCancelled instead of onPostExecute.
            mImageDownloadTask.cancel(true);
            mImageDownloadTask = null;
        }
    }

    private String getImageUrl(String source, int maxWidth, int maxHeight, String urlOrPhotoRef) {
        // equals is case-sensitive and throws NullPointerException on a null source. Only the
        // exact string "GoogleMap" builds the place-photo URL.
        if (source.equals("GoogleMap")) {
            return "https://maps.googleapis.com/maps/api/place/photo?maxwidth=" + maxWidth + "&maxheight=" + maxHeight
                    + "&photoreference=" + urlOrPhotoRef + "&key=YOUR_API_KEY";
        }
        // For any other source, urlOrPhotoRef is used as the URL unchanged, and maxWidth and
        // maxHeight have no effect.
        return urlOrPhotoRef;
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        private final int mIndex;
        private final String mId;

        ImageDownloadTask(int index, String id) {
            mIndex = index;
            mId = id;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url[0]).openConnection();
                // The connect and read limits are each 10000 ms. A server slower than that raises
                // an exception, which ends in the failure callback.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                // HttpURLConnection follows redirects only within the same protocol, so a redirect
                // from http to https is not followed.
                urlConnection.setInstanceFollowRedirects(true);
                urlConnection.connect();
                try (InputStream inputStream = urlConnection.getInputStream()) {
                    // decodeStream returns null when the bytes are not a decodable image, so an
                    // HTML error page takes the same failure path as a network error.
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                // Every exception becomes null and therefore a failure report. This includes a
                // malformed URL and the ClassCastException raised when a non-HTTP URL is cast to
                // HttpURLConnection.
                return null;
            } finally {
                // Runs after try-with-resources has closed the stream, whether the decode
                // succeeded, failed or threw.
                if (urlConnection != null) urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap means either the download failed or the decode failed; both reach the
            // listener as ImageDownloadTaskFail.
            if (bitmap == null) {
                if (mTaskFinishListener != null) mTaskFinishListener.ImageDownloadTaskFail();
                if (mTaskFinishListenerNew != null) mTaskFinishListenerNew.ImageDownloadTaskFail();
                return;
            }
            if (mTaskFinishListener != null) mTaskFinishListener.ImageDownloadTaskFinished(bitmap, mIndex);
            if (mTaskFinishListenerNew != null) mTaskFinishListenerNew.ImageDownloadTaskFinished(bitmap, mId);
        }
    }
}
