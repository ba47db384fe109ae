/*
 * Shows the saved-translation history in a RecyclerView and places a banner-ad row at regular
 * intervals among the translation rows. The history is kept in SharedPreference as a JSON list
 * plus a count. The static CheckAndSaveTranslatedItem prepends an entry and trims the list,
 * LoadRecentTranslatedList reads it into mResultSavedTranslationList sorted newest first, and the
 * delete handler writes it back. getItemViewType decides which rows are ads, and
 * getAdjustedPosition turns the other positions into list indexes. Banner holders are collected in
 * mAdViewHolderArray so the host can pause, resume and tear down their ads.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TranslationSavedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final int DEFAULT_VIEW_TYPE = 1;
  private static final int NATIVE_AD_VIEW_TYPE = 2;
  private static final int BANNER_AD_VIEW_TYPE = 3;
  private static final String TAG = TranslationSavedAdapter.class.getSimpleName();
  private static final int AD_MODULAR_NUM = 5;  //AD will display every 5 items
  /**
   * Static, so the most recently constructed adapter sets it for all instances. A value of 0 turns
   * off ad rows. A value of 5 makes positions 5, 10, 15 and so on banners.
   */
  private static int MODULAR_NUM_OF_AD = 5;
  protected ArrayList<TranslationSaved> mResultSavedTranslationList;
  /**
   * Upper bound on the number of entries kept in the stored history.
   */
  private static final int TOTAL_NUMBER_OF_SAVED_TRANSLATION = 77;
  /**
   * Static cache of the stored count, refreshed from preferences on every save and load.
   */
  private static int mRecentTranslatedTotalNumber;
  private LayoutInflater mInflater;

  /**
   * Applied only when a holder is created, so changing it through setTextMaxLines affects only
   * holders made afterwards.
   */
  private int mTextMaxLines;
  private Activity mActivity;
  private Context mContext;
  /**
   * Reference time for the relative-date labels. It changes only here and in SortTranslationList,
   * so labels such as "x min ago" do not move forward between refreshes.
   */
  private long mCurrentTimeMill;
  /**
   * Every banner holder created is appended here, and the list is emptied only by clearAdapterAds.
   */
  private ArrayList<TranslationSavedBannerAdViewHolder> mAdViewHolderArray;
  private TranslationSavedInterface mClickListener;

  // data is passed into the constructor
  public TranslationSavedAdapter(Activity activity, Context context, TranslationSavedInterface clickListener) {
    this.mActivity = activity;
    this.mContext = context;
    this.mInflater = LayoutInflater.from(mContext);
    this.mClickListener = clickListener;
    this.mTextMaxLines = 2;
    this.mAdViewHolderArray = new ArrayList<>();
    this.mCurrentTimeMill = System.currentTimeMillis();

    // Ads are turned off when the static click counter equals the integer string resource.
    // parseInt throws if that resource is not a plain integer.
    if(ImageButtonClickListener.clickCount_inApp800 == Integer.parseInt(this.mContext.getResources().getString(R.string.gr_inapp_purchase_800))) {
      MODULAR_NUM_OF_AD = 0;
    } else {
      MODULAR_NUM_OF_AD = 5;
    }

    // Loaded before the first layout so that getItemCount already sees the stored history.
    LoadRecentTranslatedList();
  }

  /**
   * Turns an adapter position into a list index by subtracting the number of ad rows that come
   * before it. With 5: position 7 gives 7 - 7/5 = 6, and position 12 gives 12 - 2 = 10. Positions
   * 5 and 10 are ad rows and never reach this method.
   */
  private int getAdjustedPosition(int position) {
    if (MODULAR_NUM_OF_AD == 0) {
      return position;
    } else {
      return position - position/MODULAR_NUM_OF_AD;
    }
  }

  /**
   * Serialized with Gson, which uses the field names as JSON keys by default, so renaming a field
   * stops older stored lists from filling it. translateSavedDate is an epoch time in milliseconds,
   * set when the object is created, and it drives the sort order.
   */
  public static class TranslationSaved {

    protected String sourceLangName;
    protected String targetLangName;
    protected String sourceLangCode;
    protected String targetLangCode;
    protected String SourceLangText;
    protected String TargetLangText;
    protected long translateSavedDate;

    /**
     * Gson can use this constructor, so fields missing from the stored JSON keep these defaults.
     */
    public TranslationSaved() {
      this.sourceLangName = "";
      this.targetLangName = "";
      this.sourceLangCode = "";
      this.targetLangCode = "";
      this.SourceLangText = "";
      this.TargetLangText = "";
      this.translateSavedDate = System.currentTimeMillis();
    }

    public TranslationSaved(String dbSourceLangName, String dbTargetLangName, String dbSourceLangCode, String dbTargetLangCode,
                            CharSequence dbSourceLangText, CharSequence dbTargetLangText) {
      this.sourceLangName = dbSourceLangName;
      this.targetLangName = dbTargetLangName;
      this.sourceLangCode = dbSourceLangCode;
      this.targetLangCode = dbTargetLangCode;
      // Both text arguments must be non-null, since toString is called on them.
      this.SourceLangText = dbSourceLangText.toString();
      this.TargetLangText = dbTargetLangText.toString();
      this.translateSavedDate = System.currentTimeMillis();
    }

    public String getSourceLangCode() {
      return sourceLangCode;
    }

    public String getSourceLangName() {
      return sourceLangName;
    }

    public String getSourceLangText() {
      return SourceLangText;
    }

    public String getTargetLangCode() {
      return targetLangCode;
    }

    public String getTargetLangName() {
      return targetLangName;
    }

    public String getTargetLangText() {
      return TargetLangText;
    }

    public long getTranslateSavedDate() {
      return translateSavedDate;
    }

    @Override
    public String toString() {
      // Returns only the source text, not the translation.
      return SourceLangText;
    }

  }

  /**
   * Puts an entry at the front of the stored history. A negative sIndex adds a new entry.
   * Otherwise sIndex must be a valid index in the stored list, and the entry there is removed
   * first, so re-saving an item moves it to the top instead of duplicating it.
   */
  public static void CheckAndSaveTranslatedItem(TranslationSaved _translated, int sIndex) {

    ArrayList<TranslationSaved> tempList;
    // When the stored count is 0, any stored list string is ignored and the history starts over
    // with this one entry.
    mRecentTranslatedTotalNumber = SharedPreference.read(SharedPreference.RECENT_TRANSLATED_NUMBER, 0);
    final Type type = new TypeToken<List<TranslationSaved>>(){}.getType();

    if(mRecentTranslatedTotalNumber != 0) {
      String jGetString = SharedPreference.read(SharedPreference.RECENT_TRANSLATED_LIST,"empty");
      if(!jGetString.equals("empty")) {
        tempList = new Gson().fromJson(jGetString,type);
      } else {
        tempList = new ArrayList<>();
      }

    } else {
      tempList = new ArrayList<>();
    }

    if(sIndex < 0) {
      tempList.add(0, _translated);
    } else {
      tempList.remove(sIndex);
      tempList.add(0, _translated);
    }

    // Index 0 is the newest entry, so trimming drops the oldest ones. For example, 78 entries
    // after the insert are cut to the first 77.
    List<TranslationSaved> TSL = tempList.subList(0, Math.min(TOTAL_NUMBER_OF_SAVED_TRANSLATION, tempList.size()));
    String json = new Gson().toJson(TSL);
    SharedPreference.write(SharedPreference.RECENT_TRANSLATED_LIST, json);
    // The count written is the size of the serialized sublist, which keeps the two preference keys
    // in step.
    SharedPreference.write(SharedPreference.RECENT_TRANSLATED_NUMBER,TSL.size());
  }

  /**
   * If the count is 0 or no list string is stored, mResultSavedTranslationList is left as it was,
   * which may be null or hold earlier data.
   */
  public void LoadRecentTranslatedList() {

    mRecentTranslatedTotalNumber = SharedPreference.read(SharedPreference.RECENT_TRANSLATED_NUMBER, 0);
    final Type type = new TypeToken<List<TranslationSaved>>(){}.getType();
    if(mRecentTranslatedTotalNumber != 0) {
      String jGetString = SharedPreference.read(SharedPreference.RECENT_TRANSLATED_LIST,"empty");
      if(!jGetString.equals("empty")) {

        final Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .create();


        mResultSavedTranslationList = gson.fromJson(jGetString, type);

        // Sorts by saved date with the newer date first, so dates 100 and 200 order as 200, 100.
        Collections.sort(mResultSavedTranslationList, new Comparator<TranslationSaved>() {
          long savedDate_L, savedDate_R;
          public int compare(TranslationSaved o1, TranslationSaved o2) {
            savedDate_L = o1.getTranslateSavedDate();
            savedDate_R = o2.getTranslateSavedDate();
            return Long.compare(savedDate_R, savedDate_L);
          }
        });
      }
    }
  }

  /**
   * Resets the relative-date reference time, reloads from preferences and rebinds every row.
   */
  protected void SortTranslationList() {

    mCurrentTimeMill = System.currentTimeMillis();
    LoadRecentTranslatedList();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    int adCount = 0;
    // Before any load the list is null, and the recycler shows no rows at all.
    if ( mResultSavedTranslationList != null) {
      if ( ( mResultSavedTranslationList.size() > 0 ) && ( MODULAR_NUM_OF_AD > 0 ) &&
              ( mResultSavedTranslationList.size() > MODULAR_NUM_OF_AD ) ) {
        // Example: 12 items with 5 gives (12 - 2) / 4 = 2 ad rows, 14 rows in total.
        // Lists of 5 or fewer get no ad row.
        adCount = ( mResultSavedTranslationList.size() - 2 ) / ( MODULAR_NUM_OF_AD - 1 );
      }
      return mResultSavedTranslationList.size() + adCount;
    } else {
      return adCount;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Row 0 is never an ad. This test must match getAdjustedPosition and getItemCount, or indexes
    // and row counts get out of step.
    if ( ( position != 0 ) && ( MODULAR_NUM_OF_AD > 0 ) && ( position % MODULAR_NUM_OF_AD == 0 ) ) {
      return BANNER_AD_VIEW_TYPE;
    } else {
      return DEFAULT_VIEW_TYPE;
    }
  }

  /**
   * Declared as an inner class so its constructor can read the adapter's current mTextMaxLines.
   */
  public class TranslationViewHolder extends RecyclerView.ViewHolder {

    public TextView mSourceLangText;
    public TextView mTargetLangText;
    public TextView mTrSavedTimePeriod;
    public ImageView mFrontIcon;
    public ImageView mBackIcon;
    public LinearLayout mTextBlock;

    // ViewHolder(constructor)
    public TranslationViewHolder(View itemView) {
      super(itemView);
      mFrontIcon = itemView.findViewById(R.id.saved_translation_front_icon);
      mTextBlock = itemView.findViewById(R.id.saved_translation_textBlock);
      mTrSavedTimePeriod = itemView.findViewById(R.id.tr_saved_time_period);
      mSourceLangText = itemView.findViewById(R.id.saved_source_text);
      mSourceLangText.setMaxLines(mTextMaxLines);
      mTargetLangText = itemView.findViewById(R.id.saved_target_text);
      mTargetLangText.setMaxLines(mTextMaxLines);
      mBackIcon = itemView.findViewById(R.id.saved_translation_back_icon);
    }
  }

  /**
   * Each banner builds its request and starts loading inside its constructor. The load therefore
   * runs once per created holder, and rebinding does not start another.
   */
  public class TranslationSavedBannerAdViewHolder extends RecyclerView.ViewHolder {

    private AdView mAdView;
    private AdRequest mAdRequest;
    private View mUnderLine;

    public TranslationSavedBannerAdViewHolder(View itemView) {
      super(itemView);

      mAdView = itemView.findViewById(R.id.translation_list_banner);
      mUnderLine = itemView.findViewById(R.id.view_underline);
      mAdRequest = new AdRequest.Builder().build();
      mAdView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          if(mAdView != null) {
            // The ad and its underline are made visible only after a successful load. On failure
            // they keep the visibility set by the layout.
            mAdView.setVisibility(View.VISIBLE);
            mUnderLine.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
          loadAdError.toString();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }
      });
      mAdView.loadAd(mAdRequest);
    }
  }

  // binds the data to the TextView in each row
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

//  Displaying different Item View Type
    switch (holder.getItemViewType()) {
      case DEFAULT_VIEW_TYPE:

        final TranslationViewHolder translateViewHolder = (TranslationViewHolder) holder;
        // The list index is captured at bind time, and the click callbacks below use it even if
        // the list changes later.
        final int adjustedPosition = getAdjustedPosition(position);
        // The entry object itself is kept for deletion. TranslationSaved does not override equals,
        // so the remove below matches by reference.
        final TranslationSaved boundTranslation = mResultSavedTranslationList.get(adjustedPosition);
        // The label is computed against mCurrentTimeMill with a minimum resolution of one second,
        // in abbreviated form.
        String relativeDate = DateUtils.getRelativeTimeSpanString(mResultSavedTranslationList.get(adjustedPosition).getTranslateSavedDate(),
                mCurrentTimeMill, 1000, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        translateViewHolder.mTrSavedTimePeriod.setText(relativeDate);
        translateViewHolder.mSourceLangText.setText(mResultSavedTranslationList.get(adjustedPosition).SourceLangText);
        translateViewHolder.mTargetLangText.setText(mResultSavedTranslationList.get(adjustedPosition).TargetLangText);

        // The callback is delayed by 250 ms so the scale animation started on the icon can play
        // first. It receives the whole list and the list index, not the adapter position.
        translateViewHolder.mFrontIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            animateHelper.ClickIconScaleUpDownAlpha(translateViewHolder.mFrontIcon);
            translateViewHolder.mFrontIcon.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                     mClickListener.onSavedItemClick(mResultSavedTranslationList, adjustedPosition);
                                                   }
                                                 },
                    250L);
          }
        });


        translateViewHolder.mTextBlock.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // A tap on the text block animates the front icon and fires the same callback as the
            // icon does.
            animateHelper.ClickIconScaleUpDownAlpha(translateViewHolder.mFrontIcon);
            translateViewHolder.mFrontIcon.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                     mClickListener.onSavedItemClick(mResultSavedTranslationList, adjustedPosition);
                                                   }
                                                 },
                    250L);
          }
        });

        // The back icon deletes the row's entry after the same 250 ms animation delay.
        translateViewHolder.mBackIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            animateHelper.ClickIconScaleUpDownAlpha(translateViewHolder.mBackIcon);
            translateViewHolder.mBackIcon.postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                     // Removes the bound entry itself, since an earlier
                                                     // delete may have shifted or removed it during the
                                                     // delay. A removal is saved at once and then every
                                                     // row is rebound.
                                                     if(mResultSavedTranslationList.remove(boundTranslation)) {
                                                       // The whole in-memory list is written back without
                                                       // trimming, along with its new size as the count.
                                                       String json = new Gson().toJson(mResultSavedTranslationList);
                                                       SharedPreference.write(SharedPreference.RECENT_TRANSLATED_LIST, json);
                                                       SharedPreference.write(SharedPreference.RECENT_TRANSLATED_NUMBER,mResultSavedTranslationList.size());

                                                       // A full rebind is used because a removal shifts
                                                       // every later row and changes which rows land on ad
                                                       // positions.
                                                       notifyDataSetChanged();
                                                     }
                                                   }
             },
                    250L);
          }
        });
        break;
    } // switch ends here
  } // onBindViewHolder ends here


  /**
   * pauseAdapterAds and resumeAdapterAds pass the host's lifecycle on to every banner created so
   * far, including holders the recycler has since recycled.
   */
  protected void pauseAdapterAds() {
    if ( mAdViewHolderArray != null && ( mAdViewHolderArray.size() > 0 ) ) {
      for ( TranslationSavedBannerAdViewHolder viewHolder : mAdViewHolderArray ) {
        if ( viewHolder != null ) {
          viewHolder.mAdView.pause();
        }
      }
    }
  }

  protected void resumeAdapterAds() {

    if ( mAdViewHolderArray != null && ( mAdViewHolderArray.size() > 0 ) ) {
      for ( TranslationSavedBannerAdViewHolder viewHolder : mAdViewHolderArray ) {
        if ( viewHolder != null ) {
          viewHolder.mAdView.resume();
        }
      }
    }
  }

  // inflates the row layout from xml when needed
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {

      case BANNER_AD_VIEW_TYPE:
        View bannerAdItem = mInflater.inflate(R.layout.show_translation_list_banner_ad, parent,false);
        TranslationSavedBannerAdViewHolder sadViewHolder = new TranslationSavedBannerAdViewHolder(bannerAdItem);
        // The holder is registered here so the pause, resume and clear methods can reach its
        // AdView.
        mAdViewHolderArray.add(sadViewHolder);
        return sadViewHolder;

      case DEFAULT_VIEW_TYPE:
        View VIEWDefaultItem = mInflater.inflate(R.layout.show_saved_translation, parent, false);
        return new TranslationViewHolder(VIEWDefaultItem);
    }
    // Unreachable for the types getItemViewType returns, because both of them are handled above.
    return null;
  }

  /**
   * Takes a list index, not an adapter position. Convert with getAdjustedPosition first when ad
   * rows are present.
   */
  public TranslationSaved getItem(int id) {
    return mResultSavedTranslationList.get(id);
  }

  protected int getTextMaxLines() { return mTextMaxLines; }

  protected void setTextMaxLines(int textMaxLinesIn) { this.mTextMaxLines = textMaxLinesIn; }

  public interface TranslationSavedInterface {
    void onSavedItemClick(ArrayList<TranslationSaved> TDrecentAdapter, int clickedPosition);
  }

  /**
   * Shuts down each collected banner: it disables the view, detaches the listener, empties the
   * view's parent container, destroys the ad and drops the references. It then clears the array,
   * so later pause or resume calls have nothing to act on.
   */
  protected void clearAdapterAds() {

    if ( mAdViewHolderArray != null && ( mAdViewHolderArray.size() > 0 ) ) {
      for ( TranslationSavedBannerAdViewHolder bHolder : mAdViewHolderArray ) {
        if ( bHolder != null ) {
          bHolder.mAdView.setEnabled(false);
          bHolder.mAdView.setAdListener(null);
          ((ViewGroup) bHolder.mAdView.getParent()).removeAllViews();
          bHolder.mAdView.destroy();
          bHolder.mAdView.setVisibility(View.GONE);
          bHolder.mAdRequest = null;
          bHolder.mAdView = null;
        }
      }
      mAdViewHolderArray.clear();
    }
  }

  /**
   * Empties only the in-memory list. Stored preferences are untouched and no change notification
   * is sent.
   */
  public void clearList(){
    if(mResultSavedTranslationList != null && mResultSavedTranslationList.size()>0){
      mResultSavedTranslationList.clear();
    }
  }

}
