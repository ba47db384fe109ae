/*
 * Binds YouTube search results near the current place into a RecyclerView and plays one of them at
 * a time inline. Construction immediately requests the search list; its callback fills
 * mYoutubeSearchList through LoadYoutubeSearchList, redraws the list and tells the listener the
 * page is bound. Each bind wires buttons whose taps reach the outside through
 * YoutubePlaceActionListener, and the play button leads, via the full description, to
 * extractTrackLocList and then setupYoutubeNewApiPlayer. One YouTubePlayerView is shared, and
 * mPrevPlayedYoutubeHolder and mYoutubePlayerPosition record where it lives so that setup and
 * rebinding can tear it down before its holder shows other content.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.LatLng;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

class YoutubeSearchPageAdapter extends RecyclerView.Adapter {
    private static final String TAG = "YoutubeSearchPageAdapter";

    /**
     * Adapter position of the row now playing, or -1 when none; it is set only once the player
     * reports ready. Because it is static, it is shared by every instance of this adapter.
     */
    private static int mYoutubePlayerPosition;
    /**
     * Holder whose container hosts the live player, or null. onBindViewHolder compares it by
     * identity to catch that holder being recycled for another row.
     */
    private YoutubeSearchViewHolder mPrevPlayedYoutubeHolder;
    /**
     * The single player view in use; each setup replaces it, and releaseYoutubePlayerView detaches
     * and releases the old one.
     */
    private YouTubePlayerView mYoutubePlayerView;

    private final PlaceRouteDriveManager mPRDMan;

    private final SimpleDateFormat mSimpleDateFormat;
    /**
     * Fixed at construction and used as the base for the player container's view id.
     */
    private final long mAdapterStartTimeMill;
    private long mCurrentTimeMill;
    private String mCurrPlaceName;

    private final RequestOptions mPostThumbnailOption;

    private int mYoutubeSearchTotalNumber;

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    Context mContext;
    Activity mActivity;
    /**
     * Built only if the activity was not finishing at construction, so it can stay null; every use
     * checks for null before showing it.
     */
    Toast mToast;

    /**
     * Replaced wholesale by each LoadYoutubeSearchList call; it is null until the first search
     * result arrives, and getItemCount treats null as zero rows.
     */
    ArrayList<YoutubeSearchElement> mYoutubeSearchList;

    protected final YoutubeSearchUrlManager mYoutubeSearchUrlManager;
    final YoutubePlaceActionListener mActionListener;


    public class YoutubeSearchViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout youtubeSearchPostTopLayout;
        RelativeLayout youtubeSearchPostTextBlock;
        LinearLayout youtubePostClickBlock;
        LinearLayout youtubeTitleDateLayout;
        ImageView youtubePromoteSaveBlock;
        ImageView youtubePostLocationBlock;
        TextView youtubeChannelNickname;
        TextView youtubePostDate;
        TextView youtubePostTitleBold;


            TextView youtubePostDescription;

        ImageView youtubeChannelPhoto;
        ImageView youtubeTranslationButton;
        ImageView youtubeDescShareButton;
        ImageView youtubeMoreButton;
        FrameLayout youtubeThumbnailTopBlock;
        FrameLayout youtubePlayerContainer;
        ImageView youtubeThumbnailView;
        ImageView youtubePlayButton;

        String youtubeVideoID;


        /**
         * Resolves every child view once, nesting the lookups through the top layout, text block
         * and thumbnail block, so each id must exist inside its parent in the post layout;
         * youtubeVideoID starts empty and is overwritten on every bind.
         */
        public YoutubeSearchViewHolder(View itemView) {
            super(itemView);
            youtubeSearchPostTopLayout = itemView.findViewById(R.id.youtube_search_post_top_view);
            youtubeSearchPostTextBlock = youtubeSearchPostTopLayout.findViewById(R.id.youtube_search_post_text_block);
            youtubePostClickBlock = youtubeSearchPostTextBlock.findViewById(R.id.youtube_search_post_click_block);
            youtubePromoteSaveBlock = youtubeSearchPostTextBlock.findViewById(R.id.youtube_promote_save_button);
            youtubePostLocationBlock = youtubeSearchPostTextBlock.findViewById(R.id.youtube_post_text_proxy_button);

            youtubeChannelNickname = youtubeSearchPostTextBlock.findViewById(R.id.youtube_channel_nickname);
            youtubeTitleDateLayout = youtubeSearchPostTextBlock.findViewById(R.id.youtube_post_title_date);
            youtubePostDate = youtubeTitleDateLayout.findViewById(R.id.youtube_post_date);
            youtubePostTitleBold = youtubeSearchPostTextBlock.findViewById(R.id.youtube_post_title_text);

                youtubePostDescription = youtubeSearchPostTextBlock.findViewById(R.id.youtube_post_description_text);


            youtubeChannelPhoto = youtubeSearchPostTopLayout.findViewById(R.id.youtube_channel_photo);
            youtubeTranslationButton = youtubeSearchPostTopLayout.findViewById(R.id.youtube_translation_button);
            youtubeDescShareButton = youtubeSearchPostTopLayout.findViewById(R.id.youtube_description_share_button);
            youtubeMoreButton = youtubeSearchPostTopLayout.findViewById(R.id.youtube_post_show_more);
            youtubeThumbnailTopBlock = youtubeSearchPostTopLayout.findViewById(R.id.youtube_post_thumbnail_top_block);
            youtubePlayerContainer = youtubeThumbnailTopBlock.findViewById(R.id.youtube_post_player_container);
            youtubeThumbnailView = youtubeThumbnailTopBlock.findViewById(R.id.youtube_post_thumbnail);
            youtubePlayButton = youtubeThumbnailTopBlock.findViewById(R.id.youtube_post_play_button);
            youtubeVideoID = "";
        }
    }

    // Listener when user click on youtube post
    public interface YoutubePlaceActionListener {

        /**
         * Called after a search result has been loaded into the list and the adapter has been
         * redrawn.
         */
        void onPageBindJobFinished();

        void postTextBlockClicked(int position);
        /**
         * Within this adapter's flow, transStatus is "trans_already" or "trans_failed".
         */
        void translateClicked(int position, TextView descTextView, String transStatus);
        /**
         * The share button in this adapter passes the tag "desc_share" in the youtubeUrl slot.
         */
        void shareButtonClicked(int postPosition, TextView titleTextView, TextView descTextView, String youtubeVideoId, String youtubeUrl);
        /**
         * Receives "no-data" as both the id and the url when the row carries that id.
         */
        void moreButtonClicked(int postPosition, String youtubeVideoId, String youtubeUrl);

        /**
         * Called once the player is ready and loading the video; trackTimeLocHashMap is null when
         * no location list was parsed.
         */
        void youtubeNewPlayButtonClicked(int postPosition, Drawable channelPhoto, View fullScreenView, YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView, TreeMap<Integer, Map<LatLng, String>> trackTimeLocHashMap);
        void youtubeNewFullScreenButtonClicked(int postPosition, String videoId);

        void authorPhotoClicked(String mPostDocID, UsersShoutPostPageAdapter.Author mPostAuthor, UsersShoutPostPageAdapter.SinglePost mSinglePost);
    }

    // constructor
    public YoutubeSearchPageAdapter(Activity mActivity, Context context, String currPlaceName, PlaceRouteDriveManager PRDMan, YoutubePlaceActionListener mActionListener) {
        this.mActivity = mActivity;
        mContext = context;
        mPRDMan = PRDMan;
        mCurrPlaceName = currPlaceName;
        // The toast is built once and reused through setText, shown at the bottom centre and
        // lifted 123 px.
        if (!mActivity.isFinishing()) {
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        this.mActionListener = mActionListener;

        // Thumbnail requests use center-crop then 16 px rounded corners, a 30 s timeout, every
        // disk cache layer and high priority.
        mPostThumbnailOption = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(16))
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        mPrevPlayedYoutubeHolder = null;
        // The position is static, so constructing a new adapter also clears any play position left
        // by another instance.
        mYoutubePlayerPosition = -1;

        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
        mCurrentTimeMill = System.currentTimeMillis();
        mAdapterStartTimeMill = System.currentTimeMillis();





        // The search callback replaces the list, redraws every row and signals the listener; its
        // nearbyLoc, nearbyRadius and promoteOptionFlag arguments are not used here.
        mYoutubeSearchUrlManager = new YoutubeSearchUrlManager(mActivity, mContext, PRDMan, new YoutubeSearchUrlManager.YoutubeSearchUrlTaskFinishListener() {
            @Override
            public void YoutubeSearchUrlTaskFinishCallback(LatLng nearbyLoc, String nearbyRadius, String promoteOptionFlag, List<HashMap<String, String>> youtubeSearchList) {

                Objects.toString(youtubeSearchList);

                LoadYoutubeSearchList(youtubeSearchList);

                notifyDataSetChanged();

                mActionListener.onPageBindJobFinished();
            }
        });


        // The first search is issued right away from the map client's current location and the
        // shared nearby radius, cut to an int, with an empty page token and promote flag, so the
        // adapter fills itself without any extra call.
        LatLng nearbyLoc = new LatLng(GoogleMapClient.getCurrLocation().getLatitude(), GoogleMapClient.getCurrLocation().getLongitude());
        int nearbyRadius = (int) PlaceRouteDriveManager.mNearbyRadiusMetric;
        String promoteOptionFlag = "";
        String nextPageToken = "";


        // load youtube search list
        mYoutubeSearchUrlManager.getYoutubeList(nearbyLoc, nearbyRadius, false, nextPageToken, mCurrPlaceName, promoteOptionFlag);

    }



    // parse the "[GRNaviLocList]" or "[YTOMLocList]" ... "[LocListEnd]" block of a video description
    // into a map of seconds from the video start to a location and its comment
    final TreeMap<Integer, Map<LatLng, String>> extractTrackLocList(String videoDescription) {

        // try to find target keywords
        String startGrNaviLocList = "[GRNaviLocList]";
        String startYtomLocList = "[YTOMLocList]";
        String endLocList = "[LocListEnd]";
        int startIndexGrNaviLocList = videoDescription.indexOf(startGrNaviLocList);
        int startIndexYtomLocList = videoDescription.indexOf(startYtomLocList);
        int endIndex = videoDescription.indexOf(endLocList);

        // The GRNaviLocList marker is preferred; the YTOMLocList marker is tried only when that
        // one is missing, or the end marker is missing or does not come after it.
        String startLocList = startGrNaviLocList;
        int startIndex = startIndexGrNaviLocList;

        if(startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
            startLocList = startYtomLocList;
            startIndex = startIndexYtomLocList;
            endIndex = videoDescription.indexOf(endLocList);
        }

        // Reached when neither start marker appears before the first end marker.
        if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
            return null; // failed to fetch location list starting point or ending point
        }

        // if found both keywords, now start to retrieve listed data out of it
        String trackList = videoDescription.substring(startIndex + startLocList.length(), endIndex).trim();

        // define regex
        String patternString = "(\\d{2}:\\d{2}:\\d{2}) \\((-?[0-9]*\\.?[0-9]+), (-?[0-9]*\\.?[0-9]+)\\)";
        // Each entry needs two-digit hh:mm:ss, a space, then (lat, lng) with one space after the
        // comma, e.g. "00:01:30 (37.5, 127.0)"; the minus sign and the decimal part are optional.
        Pattern pattern = Pattern.compile(patternString);

        // Keys are seconds from the video start, kept in ascending order; each value holds one
        // location and its comment.
        TreeMap<Integer, Map<LatLng, String>> timeLocHashMap = new TreeMap<>();

        String[] parts = trackList.split("\n"); // split the input string into parts by new line break

        // process parts of the input
        for (String part : parts) {

            // Trimming also drops a trailing carriage return, so descriptions with CRLF line ends
            // still match.
            part = part.trim(); // trim useless spaces before & after the given part string variable


            // cut comment from main text, and store it into comment place holder
            String comment = "";
            // Text after the first "//" becomes the comment without trimming, so "// bridge"
            // stores " bridge"; only the text before it is matched.
            int idx = part.indexOf("//");
            if (idx != -1) {
                comment = part.substring(idx + 2);
                part = part.substring(0, idx).trim();
            }

            Matcher matcher = pattern.matcher(part);

            // find() matches anywhere in the line, so leading text such as a bullet is tolerated,
            // and lines with no match are skipped silently.
            if (matcher.find()) {
                String timeString = matcher.group(1);
                String latString = matcher.group(2);
                String lngString = matcher.group(3);

                // convert time string to hour, minute, second
                String[] timeParts = timeString.split(":");

                int hour = 0;
                int minute = 0;
                int second = 0;


                switch (timeParts.length) {
                    case 3:
                        hour = Integer.parseInt(timeParts[0]);
                        minute = Integer.parseInt(timeParts[1]);
                        second = Integer.parseInt(timeParts[2]);
                        break;
                    case 2:
                        minute = Integer.parseInt(timeParts[0]);
                        second = Integer.parseInt(timeParts[1]);
                        break;
                    case 1:
                        second = Integer.parseInt(timeParts[0]);
                        break;
                    default:
                        return null; // failed to parse (processing failed)
                }

                // One out-of-range entry rejects the whole list, not just that line.
                if (minute < 0 || minute > 60 || second < 0 || second > 60 || hour < 0) {
                    return null; // failed to parse due to out of bound time numbers
                }

                LatLng loc = new LatLng(Double.parseDouble(latString), Double.parseDouble(lngString));
                Map<LatLng, String> locCommentMap = new HashMap<>();
                locCommentMap.put(loc, comment);
                // For example, 00:01:30 gives 0*3600 + 1*60 + 30 = 90; a later line with the same
                // time replaces the earlier entry.
                timeLocHashMap.put(hour * 3600 + minute * 60 + second, locCommentMap);
                Objects.toString(loc);
            }
        }

        // Markers that are present but hold no parsable line also give null, the same as missing
        // markers, and callers treat null as an empty track list.
        if (!timeLocHashMap.isEmpty()) {
            // parse success
            return timeLocHashMap;
        } else {
            return null; // no lines found, or parse failed
        }

    }


    /**
     * Moves the single inline player into the given holder and starts its video, passing
     * timeLocHashMap through unchanged, even when null; it touches views, so it runs on the main
     * thread.
     */
    final void setupYoutubeNewApiPlayer(YoutubeSearchViewHolder holder, int position, TreeMap<Integer, Map<LatLng, String>> timeLocHashMap) {
        // onReady or onError hides the progress bar again.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        // Restores the previous row's thumbnail and play button before its player is torn down
        // below.
        if(mPrevPlayedYoutubeHolder != null) {
            mPrevPlayedYoutubeHolder.youtubeThumbnailView.setVisibility(View.VISIBLE);
            mPrevPlayedYoutubeHolder.youtubePlayButton.setVisibility(View.VISIBLE);

            mPrevPlayedYoutubeHolder = null;
            mYoutubePlayerPosition = -1;
        }

        // Detaches and releases the old player so that only one exists at a time.
        releaseYoutubePlayerView();
        mYoutubePlayerView = new YouTubePlayerView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mYoutubePlayerView.setLayoutParams(layoutParams);

        // Automatic initialization is off so that initialize below can pass the custom IFrame
        // options.
        mYoutubePlayerView.setEnableAutomaticInitialization(false);


        holder.youtubePlayerContainer.addView(mYoutubePlayerView);
        // Gives the container a fresh id from the milliseconds since the adapter was created; 5230
        // ms later, for example, yields 5230.
        holder.youtubePlayerContainer.setId((int) (System.currentTimeMillis() - mAdapterStartTimeMill));



        // Setup continues asynchronously, and the video starts only after the player reports
        // ready.
        mYoutubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);


                // Replaces the built-in controls with the library's default UI, with the title,
                // menu and YouTube button hidden and the playback controls shown.
                DefaultPlayerUiController customPlayerUi = new DefaultPlayerUiController(mYoutubePlayerView, youTubePlayer);
                mYoutubePlayerView.setCustomPlayerUi(customPlayerUi.getRootView());

                customPlayerUi.setVideoTitle("");

                customPlayerUi.showVideoTitle(false);
                customPlayerUi.showMenuButton(false);
                customPlayerUi.showPlayPauseButton(true);
                customPlayerUi.showCurrentTime(true);
                customPlayerUi.showSeekBar(true);
                customPlayerUi.showDuration(true);
                customPlayerUi.showYouTubeButton(false);

                customPlayerUi.showFullscreenButton(true);
                customPlayerUi.setFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends the bound position and the holder's id as it stands at the moment
                        // of the click.
                        mActionListener.youtubeNewFullScreenButtonClicked(position, holder.youtubeVideoID);
                    }
                });

                // The holder's id is read at ready time, so it is whatever the holder was last
                // bound to; playback starts at 0 seconds.
                youTubePlayer.loadVideo(holder.youtubeVideoID, 0);
                holder.youtubeThumbnailView.setVisibility(View.GONE);
                holder.youtubePlayButton.setVisibility(View.GONE);
                // Recorded only here, so a rebind that comes before ready does not see this holder
                // as playing.
                mYoutubePlayerPosition = position;
                mPrevPlayedYoutubeHolder = holder;

                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                // The player container is passed as the fullScreenView argument, together with the
                // player, its view and the possibly null track map.
                mActionListener.youtubeNewPlayButtonClicked(position, holder.youtubeChannelPhoto.getDrawable(), holder.youtubePlayerContainer, youTubePlayer, mYoutubePlayerView, timeLocHashMap);
            }

            @Override
            public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);

                // The thumbnail and play button are hidden only in onReady, so on this path the
                // row still shows them.
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);

                Objects.toString(error);
            }
        }, new IFramePlayerOptions.Builder().controls(0).fullscreen(0).modestBranding(0).build());
        
        
    }

    /**
     * Converts each raw result map into a YoutubeSearchElement in the same order, and keys missing
     * from a map become null fields. It always builds a new list and does not redraw; the search
     * callback calls notifyDataSetChanged after it.
     */
    public void LoadYoutubeSearchList(List<HashMap<String, String>> youtubeSearchList) {
        // create the possible new search list
        mYoutubeSearchList = new ArrayList<>();
        // Kept only as the loop bound; getItemCount reads the list's size instead.
        mYoutubeSearchTotalNumber = youtubeSearchList.size();

        for(int i=0; i < mYoutubeSearchTotalNumber; i++) {

            HashMap<String, String> youtube_search_map = youtubeSearchList.get(i);
            String fetchKind = youtube_search_map.get("kind");
            String fetchVideoID = youtube_search_map.get("videoId");
            String fetchPublishedAt = youtube_search_map.get("publishedAt");
            String fetchChannelID = youtube_search_map.get("channelId");
            String fetchTitle = youtube_search_map.get("title");
            String fetchDescription = youtube_search_map.get("description");
            String fetchThumbnail = youtube_search_map.get("thumbnails");
            String fetchChannelTItle = youtube_search_map.get("channelTitle");

            YoutubeSearchElement temp_youtube_search_element = new YoutubeSearchElement(fetchKind, fetchVideoID, fetchPublishedAt, fetchChannelID, fetchTitle
                    , fetchDescription, fetchThumbnail, fetchChannelTItle);
            mYoutubeSearchList.add(temp_youtube_search_element);
        }

    }


    /**
     * Does nothing when the list is null or already empty, avoiding a needless redraw; it does not
     * release a playing player.
     */
    public void clearList() {
        if(mYoutubeSearchList != null && !mYoutubeSearchList.isEmpty()) {
            mYoutubeSearchList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the view from whichever parent holds it before release, so a container can take a
     * new player, then clears the field.
     */
    private void releaseYoutubePlayerView() {
        if (mYoutubePlayerView != null) {
            if (mYoutubePlayerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mYoutubePlayerView.getParent()).removeView(mYoutubePlayerView);
            }
            mYoutubePlayerView.release();
            mYoutubePlayerView = null;
        }
    }

    /**
     * Throws if the position is outside the list or if no result has arrived yet.
     */
    public YoutubeSearchElement getItem(int position) {
        return mYoutubeSearchList.get(position);
    }

    @Override
    public int getItemCount() {
        if(mYoutubeSearchList != null) {
            return mYoutubeSearchList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this raw overload, and the cast holds because onCreateViewHolder
        // builds only YoutubeSearchViewHolder.
        onBindViewHolder((YoutubeSearchViewHolder) holder, position);
    }

    protected void updateCurrentTimeMill() {
        mCurrentTimeMill = System.currentTimeMillis();
    }

    /**
     * Fills one row and rewires every button on each bind because holders are recycled; each
     * listener captures this bind's position.
     */
    public void onBindViewHolder(@NonNull YoutubeSearchViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final YoutubeSearchElement youtubeSearchElement = mYoutubeSearchList.get(position);
        holder.youtubeVideoID = youtubeSearchElement.videoId;

        // The recycled holder still hosting the player now shows another row, so the player is
        // released and the thumbnail restored; a rebind at the same position keeps playing.
        if (holder == mPrevPlayedYoutubeHolder && position != mYoutubePlayerPosition) {
            holder.youtubeThumbnailView.setVisibility(View.VISIBLE);
            holder.youtubePlayButton.setVisibility(View.VISIBLE);
            releaseYoutubePlayerView();
            mPrevPlayedYoutubeHolder = null;
            mYoutubePlayerPosition = -1;
        }

        holder.youtubeChannelNickname.setText(youtubeSearchElement.channelTitle);

        holder.youtubePostDate.setText(youtubeSearchElement.publishedAt);

        holder.youtubePostTitleBold.setText(youtubeSearchElement.title);
        holder.youtubePostTitleBold.setSelected(true);

        if(youtubeSearchElement.description.isEmpty()) {
            holder.youtubePostDescription.setText("");
        } else {
            holder.youtubePostDescription.setText(youtubeSearchElement.description);
        }

        holder.youtubePostLocationBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button runs its animation first and its action 250 ms later through
                // postDelayed.
                animateHelper.ClickIconScaleUpDownAlpha(holder.youtubePostLocationBlock,1.38f, 1f,20, 100);
                holder.youtubePostLocationBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActionListener.postTextBlockClicked(position);
                    }
                }, 250L);
            }
        });

        // process translation
        holder.youtubeTranslationButton.setOnClickListener(new YoutubeSearchTranslateClickListener(this,holder, youtubeSearchElement,position));

        holder.youtubeDescShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.youtubeDescShareButton,1.38f, 1f,20, 100);
                holder.youtubeDescShareButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "desc_share" goes in the listener's youtubeUrl slot.
                        mActionListener.shareButtonClicked(position, holder.youtubePostTitleBold, holder.youtubePostDescription, holder.youtubeVideoID, "desc_share");
                    }
                }, 250L);
            }
        });

        // A set moreFlag means the full description is already loaded, so the share button takes
        // the more button's place.
        if(youtubeSearchElement.moreFlag) {
            holder.youtubeMoreButton.setVisibility(View.GONE);
            holder.youtubeDescShareButton.setVisibility(View.VISIBLE);
        } else {
            holder.youtubeMoreButton.setVisibility(View.VISIBLE);
            holder.youtubeDescShareButton.setVisibility(View.GONE);
        }
        holder.youtubeMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.youtubeMoreButton,1.38f, 1f,20, 100);
                holder.youtubeMoreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A "no-data" id skips the fetch and goes straight to the listener.
                        if(holder.youtubeVideoID.equals("no-data")) {
                            mActionListener.moreButtonClicked(position, holder.youtubeVideoID, "no-data");
                        } else {
                            mYoutubeSearchUrlManager.getYoutubeFullDescription(holder.youtubeVideoID, new YoutubeSearchUrlManager.YoutubeFullTextUrlTaskFinishListener() {
                                @Override
                                public void YoutubeFullTextUrlTaskFinishCallback(String fullTextDescription) {


                                    // On failure an info dialog appears only while the activity is
                                    // alive, and the row is left unchanged.
                                    if(fullTextDescription.equals("desc_full_text_err")) {
                                        if (!mActivity.isFinishing()) {
                                            cwoodGlobalMethod.infoDialog(mActivity, mContext, R.string.search_fail_title, R.string.youtube_fail_content);
                                        }
                                    } else {
                                        // change translate flag here

                                        mYoutubeSearchList.get(position).translateFlag = false;


                                        // The full text replaces the description, dropping any
                                        // appended translation, and the cleared translateFlag
                                        // above lets it be translated again.
                                        mYoutubeSearchList.get(position).description = fullTextDescription;
                                        mYoutubeSearchList.get(position).moreFlag = true;
                                        notifyDataSetChanged();
                                    }

                                }

                            });
                        }
                    }
                }, 250L);
            }
        });

        // Rows with no video id hide the whole post block; only rows with an id load a thumbnail
        // and get a play listener.
        if(holder.youtubeVideoID != null && !holder.youtubeVideoID.isEmpty()) {
            GlideApp.with(mContext)
                    .load(Uri.parse(youtubeSearchElement.thumbnails))
                    .apply(mPostThumbnailOption)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's normal failure handling in place
                            // after the root causes are logged under TAG.
                            if (e != null) {
                                e.logRootCauses(TAG);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the image on the view as usual.
                            return false;
                        }
                    })
                    .into(holder.youtubeThumbnailView);

            // The play tap passes to PlayButtonClickListener, then PlayDelayedRunnable, then
            // PlayFullTextHandler, and ends in setupYoutubeNewApiPlayer.
            holder.youtubePlayButton.setOnClickListener(new PlayButtonClickListener(this, holder, position));
            holder.youtubeSearchPostTopLayout.setVisibility(View.VISIBLE);

        } else {
            holder.youtubeSearchPostTopLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public YoutubeSearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // every view type currently uses the same post layout
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view_2 = inflater.inflate(R.layout.show_youtube_place_post_include, viewGroup, false);
                return new YoutubeSearchViewHolder(view_2);
            case NATIVE_AD_VIEW_TYPE:
                View view_3 = inflater.inflate(R.layout.show_youtube_place_post_include, viewGroup, false);
                return new YoutubeSearchViewHolder(view_3);
            default:
                View view_1 = inflater.inflate(R.layout.show_youtube_place_post_include, viewGroup, false);
                return new YoutubeSearchViewHolder(view_1);
        }





    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so RecyclerView keeps one shared pool of holders.
        return DEFAULT_VIEW_TYPE;
    }


    /**
     * One search result row. moreFlag turns true once the full description replaces the short one;
     * translateFlag turns true once a translation is appended and is cleared again when the full
     * description loads.
     */
    public class YoutubeSearchElement {
        protected String kind;

        protected String videoId;

        protected String publishedAt;
        protected String channelId;
        protected String title;
        protected String description;
        protected String thumbnails;
        protected String channelTitle;
        protected boolean moreFlag;
        protected boolean translateFlag;

        public YoutubeSearchElement() {
            this.kind = null;
            this.videoId = null;

            this.publishedAt = null;
            this.channelId = null;
            this.title = null;
            this.description = null;
            this.thumbnails = null;
            this.channelTitle = null;
            this.moreFlag = false;
            this.translateFlag = false;
        }

        /**
         * Both flags start false, so a new row shows the more button and can be translated.
         */
        public YoutubeSearchElement(String kind, String videoId, String publishedAt, String channelId, String title, String description, String thumbnails, String channelTitle) {
            this.kind = kind;
            this.videoId = videoId;

            this.publishedAt = publishedAt;
            this.channelId = channelId;
            this.title = title;
            this.description = description;
            this.thumbnails = thumbnails;
            this.channelTitle = channelTitle;
            this.moreFlag = false;
            this.translateFlag = false;

        }
    }
}
