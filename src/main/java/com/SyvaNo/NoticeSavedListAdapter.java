/*
 * Keeps a capped list of notices in shared preferences as JSON and shows them in a RecyclerView,
 * with banner ad rows at adapter positions 6, 12, 18 and so on unless the ad interval is zero.
 * SaveNewNotice runs without an adapter: it prepends a notice to the stored list and marks the
 * drawer button. The constructor calls LoadNoticeSavedList, which reads that list and, when fewer
 * than fourteen are stored, writes a built-in set of notices behind them. Binding maps each
 * adapter position to a list index that skips ad rows, and tapping a row's arrow expands it into a
 * WebView that loads the notice page from a per-language base URL. Only one row is expanded at a
 * time, and every banner holder is kept so clearAdapterAds can destroy its AdView.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NoticeSavedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NoticeListAdapter";

    private final int DEFAULT_VIEW_TYPE = 1;
    private final int BANNER_AD_VIEW_TYPE = 2;

    /**
     * Ad spacing in adapter positions: every position that is a nonzero multiple of this value is
     * a banner row. Zero turns banner rows off, and getAdjustedPosition, getItemViewType and
     * getItemCount each check for zero before dividing or taking a remainder.
     */
    private final int MODULAR_NUM_OF_AD;
    private final int mAdMarginTopBotPixel;
    private final int mAdMarginLeftRightPixel;
    /**
     * Every banner holder created by onCreateViewHolder, kept so clearAdapterAds can release each
     * AdView; entries leave this list only through clearAdapterAds, not when a holder is recycled.
     */
    private ArrayList<NoticeBannerAdViewHolder> mAdViewHolderArray;

    private Activity mActivity;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutMan;
    private final String mBaseNoticeUrl, mGoogleDocUrl;
    /**
     * Adapter position and list index of the one expanded notice, both -1 when none is expanded;
     * both are needed because collapsing the old row clears its flag by list index and refreshes
     * its view by adapter position.
     */
    protected int mExpPosition, mExpAdjustPosition;

    private final LayoutInflater mInflater;
    protected ArrayList<NoticeElement> mNoticeSavedList;
    /**
     * Static so SaveNewNotice can update it without an adapter instance; it mirrors the
     * SAVED_NOTICE_NUMBER preference as last read or written.
     */
    protected static int mNoticeSavedTotalNumber;

    /**
     * Cap applied by SaveNewNotice; LoadNoticeSavedList uses it minus 24, that is 14, as the
     * threshold for seeding the built-in notices.
     */
    private static final int TOTAL_NUMBER_OF_NOTICE_LIST = 38;

    public NoticeSavedListAdapter(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAdViewHolderArray = new ArrayList<>();
        // Sets the ad interval once per adapter: zero, meaning no ad rows, when the click counter
        // equals the integer in the gr_inapp_purchase_800 string resource, and six otherwise.
        // Integer.parseInt throws if that resource is not a plain integer.
        if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(context.getResources().getString(R.string.gr_inapp_purchase_800))) {
            MODULAR_NUM_OF_AD = 0;
        } else {
            MODULAR_NUM_OF_AD = 6;
        }

        {
            // Banner margins are given in dp and converted to pixels for the current display, 2 dp
            // above and below and 8 dp at the sides; the inner blocks keep the two temporary
            // values apart.
            float dpToPixel = 2;
            mAdMarginTopBotPixel = (int) cwoodGlobalMethod.convertDpToPixel(dpToPixel, context);
        }
        {
            float dpToPixel = 8;
            mAdMarginLeftRightPixel = (int) cwoodGlobalMethod.convertDpToPixel(dpToPixel, context);
        }

        // Notice pages are served per language, so the device language code becomes a path
        // segment; for example "en" gives a base URL ending in /notice/en/.
        String lang = Locale.getDefault().getLanguage();

        // For Chinese the bare code is replaced by the stored APPLICATION_LOCALE value, or zh_CN
        // when nothing is stored, so the path can carry the regional variant.
        if(lang.equals("zh")) {
            lang = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "zh_CN");
        }
        mBaseNoticeUrl = "https://notices.example/golden_rooster/notice/" +  lang + "/";

        mGoogleDocUrl = "https://docs.google.com/gview?embedded=true&url=";

        mExpPosition = mExpAdjustPosition = -1;

        // Fills mNoticeSavedList before the RecyclerView asks for item counts; mContext must
        // already be set because seeding reads string resources through it.
        LoadNoticeSavedList();
    }

    /**
     * Static so it can run without an adapter or view; it initialises SharedPreference with the
     * given context itself and stores the topic-token flag whatever the notice is. The stored list
     * is read only when the stored count is nonzero, so a list string left with a zero count is
     * replaced. An adapter already loaded does not see the new notice until LoadNoticeSavedList
     * runs again.
     */
    @SuppressWarnings("Convert2MethodRef")
    public static void SaveNewNotice(Context context, NoticeElement newNoticeObject, boolean isDeviceTopicTokenForce) {
        SharedPreference.init(context);
        SharedPreference.write(SharedPreference.DEVICE_TOPIC_TOKEN_FORCE, isDeviceTopicTokenForce);
        // Refreshes the shared static count from storage rather than trusting the value held in
        // memory.
        mNoticeSavedTotalNumber = SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0);
        List<NoticeElement> saveNoticeList = null;
        Type saveNoticeType = new TypeToken<List<NoticeElement>>() {}.getType();

        if(mNoticeSavedTotalNumber != 0) {
            String saveNoticeListString = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
            if(!saveNoticeListString.equals("empty")) {
                // Read from preferences
                saveNoticeList = new Gson().fromJson(saveNoticeListString, saveNoticeType);
            } else {
                saveNoticeList = new ArrayList<>();
            }
        } else {
            saveNoticeList = new ArrayList<>();
        }

        // Newest notice first, keep at most TOTAL_NUMBER_OF_NOTICE_LIST entries
        saveNoticeList.add(0, newNoticeObject);
        // Example: with 38 stored, the new notice makes 39 and the sublist keeps indices 0 to 37,
        // dropping the oldest; with 5 stored all 6 are kept. subList returns a view over the same
        // list, which Gson serializes like any list.
        saveNoticeList = saveNoticeList.subList(0, Math.min(TOTAL_NUMBER_OF_NOTICE_LIST, saveNoticeList.size()));

        String saveNoticeListString = new Gson().toJson(saveNoticeList);
        SharedPreference.write(SharedPreference.SAVED_NOTICE_LIST, saveNoticeListString);
        // The count is written from the trimmed size, so the value this method writes is at most
        // 38.
        SharedPreference.write(SharedPreference.SAVED_NOTICE_NUMBER, saveNoticeList.size());

        // Both the in-memory flag and the NEW_NOTIFICATION_READY preference are set, so the
        // new-notice state is visible now and after a restart.
        ImageButtonClickListener.clickCount_newNotificationReady = true;
        SharedPreference.write(SharedPreference.NEW_NOTIFICATION_READY, true);

        // Mark the drawer button as having a new notification
        if(PlaceRouteDriveManager.mDrawerButton != null) {
            // Posting to the main looper makes the icon change run on the UI thread, whichever
            // thread called SaveNewNotice.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PlaceRouteDriveManager.mDrawerButton.setImageResource(R.drawable.navigation_drawer_red);
                }
            });
        }
    }

    /**
     * Maps an adapter position to a list index by subtracting the ad rows before it. With an
     * interval of 6: position 5 gives 5, position 7 gives 7 - 1 = 6, position 13 gives 13 - 2 =
     * 11. Positions 6 and 12 are ad rows and never reach this method through onBindViewHolder.
     */
    private int getAdjustedPosition(int orgPosition) {
        if(MODULAR_NUM_OF_AD == 0) return orgPosition;
        return (orgPosition - (orgPosition / MODULAR_NUM_OF_AD));
    }

    /**
     * Replaces mNoticeSavedList and the static count with what is stored, dropping any expanded
     * flags set in memory. When fewer than 14 notices are counted it builds 19 built-in notices,
     * puts the stored ones in front, writes the combined list and count back and rereads them; the
     * next call, seeing at least 19, skips seeding. This path does not trim to
     * TOTAL_NUMBER_OF_NOTICE_LIST.
     */
    public void LoadNoticeSavedList() {
        mNoticeSavedTotalNumber = SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0);
        Type saveNoticeType = new TypeToken<List<NoticeElement>>() {}.getType();
        String saveNoticeListString = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
        // "empty" is the default returned when no list is stored, used as the marker for that
        // case.
        if(!saveNoticeListString.equals("empty")) {
            // Read from preferences
            mNoticeSavedList = new Gson().fromJson(saveNoticeListString, saveNoticeType);
        } else {
            mNoticeSavedList = new ArrayList<>();
        }

        // Seeding depends on the stored count, not on the size of the list just read.
        if(mNoticeSavedTotalNumber < TOTAL_NUMBER_OF_NOTICE_LIST-24) {
            List<NoticeElement> new_saveNoticeList = new ArrayList<>();

            String pre_front = "[";
            String post_front = "]";

            // Every built-in notice gets the same timestamp: the current time in the device locale
            // as hour:minute, weekday, month, day and a two-digit year after a literal backtick,
            // then wrapped in square brackets like the type label.
            String noticeDate = (new SimpleDateFormat("HH:mm EEE MMM d `yy", Locale.getDefault())).format(Calendar.getInstance().getTime());
            noticeDate = pre_front + noticeDate + post_front;

            String noticeType = pre_front + mContext.getResources().getString(R.string.notice_type) + post_front;

            String noticeTitle = "Golden Rooster, All-In-One Navigation";
            // Each add at index 0 pushes the earlier entries down, so this first notice ends up
            // last in the built-in block and the last entry added below ends up first.
            new_saveNoticeList.add(0, new NoticeElement("[First Notice]", noticeTitle, noticeTitle, noticeDate, "gr_logo_notice.html", true));

            String noticeMessage = mContext.getResources().getString(R.string.notice_20210615_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210615.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210618_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210618.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210619_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210619.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210621_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210621.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210622_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210622.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210630_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210630.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210701_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210701.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210708_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210708.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210805_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210805.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20210822_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20210822.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20211026_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20211026.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20211222_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20211222.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220207_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220207.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220426_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220426.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220512_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220512.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220617_title);
            // This entry alone passes false for overrideUrlLoad, so links tapped inside its page
            // are followed in the WebView; every other built-in entry passes true.
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220617.html", false));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220704_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220704.html", true));

            noticeMessage = mContext.getResources().getString(R.string.notice_20220718_title);
            new_saveNoticeList.add(0, new NoticeElement(noticeType, noticeTitle, noticeMessage, noticeDate, "notice_20220718.html", true));

            // Stored notices go in front of the built-in ones, keeping their newest-first order at
            // the top of the list.
            new_saveNoticeList.addAll(0, mNoticeSavedList);
            String new_saveNoticeListString = (new Gson()).toJson(new_saveNoticeList);
            SharedPreference.write(SharedPreference.SAVED_NOTICE_LIST, new_saveNoticeListString);
            // The count is the combined size, at least 19 here, which lifts it above the seeding
            // threshold.
            SharedPreference.write(SharedPreference.SAVED_NOTICE_NUMBER, new_saveNoticeList.size());
            mNoticeSavedTotalNumber = SharedPreference.read(SharedPreference.SAVED_NOTICE_NUMBER, 0);

            // Rereading gives mNoticeSavedList a fresh copy matching exactly what was stored; if
            // the read yields "empty" the in-memory list is left as it was.
            saveNoticeListString = SharedPreference.read(SharedPreference.SAVED_NOTICE_LIST, "empty");
            if(!saveNoticeListString.equals("empty")) {
                mNoticeSavedList = new Gson().fromJson(saveNoticeListString, saveNoticeType);
            }
        }
    }

    /**
     * One notice as shown in a row and as stored in the JSON preference; Gson matches fields by
     * name, so a renamed field would not be read from lists already stored. expanded is a plain
     * field too, so it is written into the JSON along with the rest.
     */
    public static class NoticeElement {
        protected String noticeType;
        protected String noticeTitle;
        protected String noticeMessage;
        protected String noticeDate;
        protected String noticePage;
        protected boolean overrideUrlLoad;
        protected boolean expanded;

        /**
         * Gson uses this no-argument constructor when present, so fields absent from stored JSON
         * keep these defaults, notably overrideUrlLoad true and noticeDate null.
         */
        public NoticeElement() {
            this.noticeType = "";
            this.noticeTitle = "";
            this.noticeMessage = "";
            this.noticeDate = null;
            this.noticePage = "";
            this.overrideUrlLoad = true;
            this.expanded = false;
        }

        public NoticeElement(String noticeType, String noticeTitle, String noticeMessage, String noticeDate, String noticePage, boolean overrideUrlLoad) {
            this.noticeType = noticeType;
            this.noticeTitle = noticeTitle;
            this.noticeMessage = noticeMessage;
            this.noticeDate = noticeDate;
            this.noticePage = noticePage;
            this.overrideUrlLoad = overrideUrlLoad;
            this.expanded = false;
        }

        /**
         * True makes the row's WebView cancel link navigation inside this notice's page; false
         * lets links load in that same WebView.
         */
        public boolean getOverrideUrlLoad() { return this.overrideUrlLoad; }
        public String getNoticeType() { return this.noticeType; }
        public String getNoticeTitle() { return this.noticeTitle; }
        public String getNoticeMessage() { return this.noticeMessage; }
        public String getNoticeDate() { return this.noticeDate; }
        public String getNoticePage() { return this.noticePage; }

        public boolean getExpanded() { return this.expanded; }
        public void setExpanded(boolean status) { this.expanded = status; }

        @NonNull
        @Override
        public String toString() {
            return noticeTitle;
        }
    }

    /**
     * Takes a list index, not an adapter position; a caller holding an adapter position must first
     * remove the ad-row offset as getAdjustedPosition does.
     */
    public NoticeElement getItem(int position) {
        return mNoticeSavedList.get(position);
    }

    /**
     * Inner class because its listener reads the adapter's margin fields; it builds a request and
     * starts loading an ad as soon as it is constructed, so each banner holder issues one request.
     */
    public class NoticeBannerAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mTopLayout;
        private AdView mAdView;
        private AdRequest mAdRequest;

        public NoticeBannerAdViewHolder(View itemView) {
            super(itemView);
            mTopLayout = itemView.findViewById(R.id.notice_list_banner_view);
            mAdView = itemView.findViewById(R.id.saved_notice_banner);
            mAdRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    adError.toString();
                }

                // Only a successful load gives the container WRAP_CONTENT height, the dp-derived
                // margins and VISIBLE; a failed load leaves the container as its layout file set
                // it.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(mAdView != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopLayout.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.setMargins(mAdMarginLeftRightPixel, mAdMarginTopBotPixel, mAdMarginLeftRightPixel, mAdMarginTopBotPixel);
                        mTopLayout.setLayoutParams(layoutParams);
                        mTopLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdOpened() {
                }
            });
            mAdView.loadAd(mAdRequest);
        }
    }

    /**
     * One notice row; the WebView is configured once here and keeps these settings across binds as
     * the holder is recycled.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mTopLayout;
        public LinearLayout mNoticeElementTextBlock;
        public TextView mNoticeType, mNoticeDate, mNoticeTitle;
        public View mNoticeUnderline;
        public WebView mNoticeWebView;
        public ImageView mNoticeDetailViewIcon;

        @SuppressLint("SetJavaScriptEnabled")
        public NoticeViewHolder(View itemView) {
            super(itemView);
            mTopLayout = itemView.findViewById(R.id.notice_element_view);
            mNoticeElementTextBlock = itemView.findViewById(R.id.notice_text_block);
            mNoticeType = itemView.findViewById(R.id.notice_type);
            mNoticeDate = itemView.findViewById(R.id.notice_date);
            mNoticeTitle = itemView.findViewById(R.id.notice_title);
            mNoticeUnderline = itemView.findViewById((R.id.notice_element_underline));
            mNoticeWebView = itemView.findViewById(R.id.webview_in_notice_list);
            mNoticeDetailViewIcon = itemView.findViewById(R.id.notice_detail_button);

            // Scale 1 with wide viewport and overview mode starts the page zoomed out to fit the
            // row width, and the built-in controls still allow zooming in.
            mNoticeWebView.setInitialScale(1);
            final WebSettings webSettings = mNoticeWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setDefaultTextEncodingName("utf-8");
            // Serves a cached copy whenever one exists, even an expired one, and goes to the
            // network only otherwise.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

    }

    /**
     * With an interval of 6, positions 6, 12, 18 and so on are ad rows; position 0 also passes the
     * modulo test, which the position > 1 guard excludes. With interval 0 every row is a notice.
     */
    @Override
    public int getItemViewType(int position) {
        if(position > 1 && MODULAR_NUM_OF_AD > 0 && position%MODULAR_NUM_OF_AD == 0) {
            return BANNER_AD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    /**
     * Adds the ad rows to the notice count. With interval 6, 38 notices give (38 + 6) / 6 = 7 ads
     * and 45 rows; the last, position 44, maps to 44 - 7 = 37, the last notice. 7 notices give (7
     * + 1) / 6 = 1 ad and 8 rows, while 6 notices give none because the size must exceed the
     * interval.
     */
    @Override
    public int getItemCount() {
        int AdTotalNumberOfMarkers = 0;
        if(mNoticeSavedList != null) {
            if(mNoticeSavedList.size() > 0) {
                if(MODULAR_NUM_OF_AD > 0 && mNoticeSavedList.size() > MODULAR_NUM_OF_AD) {
                    AdTotalNumberOfMarkers = ((mNoticeSavedList.size() + (mNoticeSavedList.size() / MODULAR_NUM_OF_AD)) / MODULAR_NUM_OF_AD);
                }
            }

            return (mNoticeSavedList.size() + AdTotalNumberOfMarkers);
        } else {
            return 0;
        }
    }

    /**
     * Caches the layout manager for scrolling in onPageFinished; the cast requires the
     * RecyclerView to use a LinearLayoutManager.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
        mLayoutMan = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Only notice rows are bound here; banner rows start their ad load in the holder constructor
     * and need no binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == DEFAULT_VIEW_TYPE) {
            final NoticeViewHolder NoticeHolder = (NoticeViewHolder) holder;
            // position is the adapter position captured at bind time, used for the list lookup
            // and, in the callbacks below, for scrolling and notifyItemChanged.
            final int adjustedPosition = getAdjustedPosition(position);
            final boolean overrideUrlLoad = mNoticeSavedList.get(adjustedPosition).overrideUrlLoad;

            NoticeHolder.mNoticeType.setText(mNoticeSavedList.get(adjustedPosition).noticeType);
            NoticeHolder.mNoticeDate.setText(mNoticeSavedList.get(adjustedPosition).noticeDate);
            NoticeHolder.mNoticeTitle.setText(mNoticeSavedList.get(adjustedPosition).noticeMessage);
            if (mNoticeSavedList.get(adjustedPosition).getExpanded()) {
                // A new client is set on each expanded bind so its callbacks capture this row's
                // overrideUrlLoad and position.
                NoticeHolder.mNoticeWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Returning true cancels the navigation, so links in the notice page do
                        // nothing; when false the link is loaded into this same WebView.
                        if(!overrideUrlLoad) {
                            view.loadUrl(request.getUrl().toString());
                        }
                        return overrideUrlLoad;
                    }

                    // The loaded page changes the row height, so layout is requested and the list
                    // scrolls the row's top to the top of the visible area.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        NoticeHolder.mTopLayout.requestLayout();
                        mLayoutMan.scrollToPositionWithOffset(position, 0);
                    }
                });
                NoticeHolder.mNoticeDetailViewIcon.setImageResource(R.drawable.up_arrow_d);
                NoticeHolder.mNoticeUnderline.setVisibility(View.VISIBLE);
                NoticeHolder.mNoticeWebView.setVisibility(View.VISIBLE);
                // The stored page name is appended to the per-language base, so
                // gr_logo_notice.html becomes the base URL followed by that file name.
                String notice_page = mBaseNoticeUrl + mNoticeSavedList.get(adjustedPosition).noticePage;
                // A URL containing "html" anywhere loads directly; any other is appended whole to
                // the embedded viewer prefix, which renders the document instead.
                if(notice_page.contains("html")){
                    NoticeHolder.mNoticeWebView.loadUrl(notice_page);
                } else {
                    NoticeHolder.mNoticeWebView.loadUrl(mGoogleDocUrl + notice_page);
                }
            } else {
                NoticeHolder.mNoticeDetailViewIcon.setImageResource(R.drawable.down_arrow_d);
                NoticeHolder.mNoticeUnderline.setVisibility(View.INVISIBLE);
                NoticeHolder.mNoticeWebView.setVisibility(View.GONE);
                // Removing the client and loading about:blank clears any page a recycled holder
                // still shows from an earlier expanded bind and stops its callbacks from scrolling
                // the list.
                NoticeHolder.mNoticeWebView.setWebViewClient(null);
                NoticeHolder.mNoticeWebView.loadUrl("about:blank");
            }

            // A new listener is set on every bind, replacing the one tied to the holder's previous
            // position.
            NoticeHolder.mNoticeDetailViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(NoticeHolder.mNoticeDetailViewIcon);
                    // The 250 ms delay lets the icon's scale and alpha animation play before the
                    // row is rebound.
                    NoticeHolder.mNoticeDetailViewIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read when the delay ends, not at bind time, so the tap
                            // acts on the current state.
                            if (mNoticeSavedList.get(adjustedPosition).getExpanded()) {
                                mExpPosition = mExpAdjustPosition = -1;
                                mNoticeSavedList.get(adjustedPosition).setExpanded(false);
                                notifyItemChanged(position);
                            } else {
                                // Collapse the previously expanded notice before expanding this one
                                if(mExpAdjustPosition >= 0) {
                                    // The list index clears the old notice's flag and the adapter
                                    // position redraws that row collapsed.
                                    mNoticeSavedList.get(mExpAdjustPosition).setExpanded(false);
                                    notifyItemChanged(mExpPosition);
                                }

                                // Both indices of the newly expanded row are stored before its
                                // flag is set, so the next tap on another row can find and
                                // collapse it.
                                mExpPosition = position;
                                mExpAdjustPosition = adjustedPosition;
                                mNoticeSavedList.get(mExpAdjustPosition).setExpanded(true);

                                notifyItemChanged(position);
                            }
                        }
                    }, 250);
                }
            });
        }
    }

    /**
     * Inflates the layout for the view type chosen by getItemViewType.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder returnHolder = null;

        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                itemView = mInflater.inflate(R.layout.show_saved_notice, parent, false);
                returnHolder = new NoticeViewHolder(itemView);
                break;

            case BANNER_AD_VIEW_TYPE:
                itemView = mInflater.inflate(R.layout.show_saved_notice_banner_ad, parent, false);
                returnHolder = new NoticeBannerAdViewHolder(itemView);
                // Registered here so clearAdapterAds can later destroy this holder's AdView.
                mAdViewHolderArray.add((NoticeBannerAdViewHolder) returnHolder);
                break;

            default:
                break;
        }

        // A view type other than the two above leaves the holder null, and this throws a
        // NullPointerException rather than returning it.
        Objects.requireNonNull(returnHolder);
        return returnHolder;
    }

    /**
     * Each tracked AdView is disabled, unhooked from its listener, removed from its parent,
     * destroyed and dropped, then the tracking list is emptied; those holders keep a null mAdView
     * afterwards.
     */
    protected void clearAdapterAds() {
        if(mAdViewHolderArray != null && mAdViewHolderArray.size() > 0) {
            for (NoticeBannerAdViewHolder selectAdvHolder : mAdViewHolderArray) {
                if (selectAdvHolder != null) {
                    // Removing the listener first means a late onAdLoaded can no longer change the
                    // holder's layout.
                    selectAdvHolder.mAdView.setEnabled(false);
                    selectAdvHolder.mAdView.setAdListener(null);
                    ((ViewGroup) selectAdvHolder.mAdView.getParent()).removeAllViews();
                    selectAdvHolder.mAdView.destroy();
                    selectAdvHolder.mAdView.setVisibility(View.GONE);
                    selectAdvHolder.mAdRequest = null;
                    selectAdvHolder.mAdView = null;
                }
            }
            mAdViewHolderArray.clear();
        }
    }
    /**
     * Empties only the in-memory list; the stored JSON and count are untouched, and nothing is
     * notified here, so callers must refresh the RecyclerView themselves.
     */
    public void clearList() {
        if(mNoticeSavedList != null && mNoticeSavedList.size() > 0) {
            mNoticeSavedList.clear();
        }
    }
}
