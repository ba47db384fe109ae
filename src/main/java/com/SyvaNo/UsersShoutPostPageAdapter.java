/*
 * Feeds paged Firestore post documents into a RecyclerView feed, binding each SinglePost into a
 * ShoutViewHolder row with author, times, message, media and a reaction summary. Most taps animate
 * the tapped view and, 250 ms later, hand off to the host's ShoutPostPageListener; photo taps
 * instead gather bitmaps and open the full-screen slideshow. At most one inline YouTube player
 * exists at a time: mYoutubePlayerView, mPrevPlayedYoutubeHolder and mYoutubePlayerPosition track
 * it, each setup tears the previous one down, and each bind keeps or clears it for recycled rows.
 * Video-only posts first fetch their description so extractTrackLocList can turn a tagged block
 * into a time-to-location track.
 */
package com.SyvaNo;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.api.services.youtube.YouTube;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.support.toast.ToastCompat;

/**
 * Each page item arrives as a SinglePost parsed by the paging options given to the constructor;
 * onCreateViewHolder inflates the row and the model overload of onBindViewHolder fills it.
 */
class UsersShoutPostPageAdapter extends FirestorePagingAdapter<UsersShoutPostPageAdapter.SinglePost, UsersShoutPostPageAdapter.ShoutViewHolder> {
    /**
     * Log tag passed to GlideException.logRootCauses when a thumbnail or the first of three photos
     * fails to load.
     */
    private static final String TAG = "ShoutPostPageAdapter";
    /**
     * Collapsed message height in lines; every bind resets the message to this limit, and the
     * layout listener compares against it to decide whether the more button appears.
     */
    private final int POST_MAX_LINES = 3;
    /**
     * Package-private, like mToast, because FullTextFetchListener reads both through the adapter
     * to check isFinishing and show its toast.
     */
    Activity mActivity;
    /**
     * One reusable toast whose text is replaced with setText before each show. It stays null if
     * the activity was already finishing at construction, so every use checks for null and for
     * isFinishing first.
     */
    Toast mToast;
    /**
     * Context for Glide requests, resource colors and strings, and for each new YouTubePlayerView.
     */
    private Context mContext;
    /**
     * Handed to YoutubeSearchUrlManager at construction.
     */
    private final PlaceRouteDriveManager mPRDMan;
    /**
     * True from construction until the first LOADED state, so onFirstPageBindJobFinished fires
     * once per adapter even though LOADED repeats for later pages.
     */
    private boolean isPageFirstLoad;
    /**
     * Uid of the signed-in user, read once at construction; bind uses it to pick the viewer's own
     * reaction from the reactions map and to decide whether the revise block shows.
     */
    private final String mUserIdPageAdapter;
    /**
     * Pull-to-refresh container; onLoadingStateChanged turns its spinner off on LOADED, FINISHED
     * and ERROR.
     */
    private final SwipeRefreshLayout mShoutPostSheet;
    /**
     * Protected so YoutubePlayDelayedRunnable, in the same package, can start the description
     * fetch for a video-only row.
     */
    protected final YoutubeSearchUrlManager mYoutubeSearchUrlManager;
    private final ShoutPostPageListener mShoutPostPageListener;
    /**
     * Absolute creation time shown beside the relative span; formats in the default locale with
     * month abbreviation, day, year, AM/PM marker and 12-hour time.
     */
    private final SimpleDateFormat mSimpleDateFormat;
    /**
     * Reference "now" for the relative post times. It changes only through updateCurrentTimeMill,
     * so spans are measured against the last refresh, not against the moment of each bind.
     */
    private long mCurrentTimeMill;
    /**
     * Fixed base for the player container ids set in the setup methods.
     */
    private final long mAdapterStartTimeMill;
    /**
     * Activity fragment manager; the teardown paths use it to remove mYoutubePlayerFragment when
     * that field is set.
     */
    private final FragmentManager mFragmentMan;
    private static YouTubePlayerFragment mYoutubePlayerFragment;
    /**
     * The single live inline player view. Each setup builds a new one; teardown releases it and
     * detaches it from the old row.
     */
    private YouTubePlayerView mYoutubePlayerView;
    /**
     * Adapter position of the row holding the player, or -1 for none. Static, so it is shared by
     * every adapter instance and reset by each constructor.
     */
    private static int mYoutubePlayerPosition;
    /**
     * Holder that currently hosts the player, set only in onReady and null when no player runs.
     * Bind compares a holder and its position against this pair to tell whether a recycled row
     * still owns the player.
     */
    private ShoutViewHolder mPrevPlayedYoutubeHolder;
    private YouTube.Videos.List mVideoListRequester;
    private boolean mReadyForLoadingYoutubThumbnail;

    private long mPostingTimeMill;

    /**
     * Category key to icon resource; keys are the '#'-separated parts of a post's videoCategory.
     */
    private Map<String, Integer> mHashMapVideoCats;

    /**
     * Ring of 500 location slots written at position % 500 on every bind; position 503, for
     * example, overwrites the slot last filled by position 3.
     */
    protected List<PostLocation> mPostLocList;

    /**
     * Author photos: circle-cropped, with profile_photo shown for a failed load and for a null
     * model. All four option sets share a 30 s timeout and HIGH priority.
     */
    private final RequestOptions mUserPhotoOption;
    /**
     * Post photos: centre-crop, then corners rounded with a 16 px radius; ALL keeps both the
     * source and this transformed result on disk.
     */
    private final RequestOptions mPostPhotoOption;
    /**
     * Same transform as post photos, applied to YouTube thumbnails.
     */
    private final RequestOptions mPostThumbnailOption;
    /**
     * For the saved path file fetched with asFile: only the source data is cached, since no
     * transformation applies to it.
     */
    private final RequestOptions mSavedPathOption;
    /**
     * Turns stored photo and path URLs into StorageReference objects for Glide to load.
     */
    private final FirebaseStorage fbStorage;

    /**
     * Host callbacks. The adapter calls these after its tap animations and does no navigation of
     * its own, apart from the photo slideshow. The two youtubeNewPlayButtonClicked overloads match
     * the two player setups: the track-list one passes the author photo, player view and track
     * map, and the saved-path one passes the downloaded path file.
     */
    public interface ShoutPostPageListener {
        void authorPhotoClicked(String userID, Author author, SinglePost singlePost);
        void promoteSaveBlockClicked(String title, String postAddress, final PostLocation postLoc);
        void reactionClicked(int position, String userID, SinglePost singlePost, UsersShoutPostPageAdapter.ShoutViewHolder holder);
        void commentClicked(String userID, SinglePost singlePost);
        void reviseClicked(String userID, SinglePost singlePost);
        void reactionCountClicked(int position);

        void postTextBlockClicked(int position, PostLocation postLoc);
        void translateClicked(int position, TextView textView, Drawable photo, PostLocation postLoc);

        void onFirstPageBindJobFinished();

        void youtubeNewPlayButtonClicked(int position, Drawable userPhoto, View thumbnailBlock, YouTubePlayer youTubePlayer, YouTubePlayerView youTubePlayerView, TreeMap<Integer, Map<LatLng, String>> trackTimeLocHashMap);
        void youtubeNewPlayButtonClicked(int position, String filePath, View thumbnailBlock, YouTubePlayer youTubePlayer);
        void youtubeNewFullScreenButtonClicked(int originalPosition, String videoID);
    }

    /**
     * Builds one-time state: static player fields are reset, the category icon table and 500
     * location slots are filled, image options are prepared and the shared toast and description
     * fetcher are created.
     */
    public UsersShoutPostPageAdapter(Activity activity, Context context, PlaceRouteDriveManager prdMan, @NonNull FirestorePagingOptions<SinglePost> options, SwipeRefreshLayout shoutPostSheet, ShoutPostPageListener shoutPostPageListener) {
        super(options);
        this.mActivity = activity;
        this.mContext = context;
        this.mPRDMan = prdMan;
        this.isPageFirstLoad = true;
        // Precondition: MainActivity.mUser must already hold a signed-in user, since its uid is
        // read here.
        this.mUserIdPageAdapter = MainActivity.mUser.getUid();
        this.mShoutPostSheet = shoutPostSheet;
        this.mShoutPostPageListener = shoutPostPageListener;
        this.mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
        // Both start at construction; mCurrentTimeMill later moves with updateCurrentTimeMill,
        // while mAdapterStartTimeMill stays fixed.
        this.mCurrentTimeMill = System.currentTimeMillis();
        this.mAdapterStartTimeMill = System.currentTimeMillis();

        this.mFragmentMan = this.mActivity.getFragmentManager();
        // mYoutubePlayerFragment and mYoutubePlayerPosition are static, so creating a new adapter
        // also wipes player state left by an earlier instance.
        this.mYoutubePlayerFragment = null;
        this.mPrevPlayedYoutubeHolder = null;
        this.mYoutubePlayerPosition = -1;
        this.mReadyForLoadingYoutubThumbnail = true;

        // Keys must match the text between '#' signs in videoCategory, such as "food" in
        // "#food#travel"; each maps to its category icon.
        Map.Entry<String, Integer> entry0 = Map.entry("education", R.mipmap.ytom_education);
        Map.Entry<String, Integer> entry1 = Map.entry("food", R.mipmap.ytom_food);
        Map.Entry<String, Integer> entry2 = Map.entry("entertainment", R.mipmap.ytom_entertainment);
        Map.Entry<String, Integer> entry3 = Map.entry("game", R.mipmap.ytom_game);
        Map.Entry<String, Integer> entry4 = Map.entry("music", R.mipmap.ytom_music);
        Map.Entry<String, Integer> entry5 = Map.entry("sports", R.mipmap.ytom_sports);

        Map.Entry<String, Integer> entry6 = Map.entry("news_current_affair", R.mipmap.ytom_news);
        Map.Entry<String, Integer> entry7 = Map.entry("travel", R.mipmap.ytom_travel);
        Map.Entry<String, Integer> entry8 = Map.entry("beauty_fashion", R.mipmap.ytom_beauty);
        Map.Entry<String, Integer> entry9 = Map.entry("review_unboxing", R.mipmap.ytom_review);
        Map.Entry<String, Integer> entry10 = Map.entry("vlog", R.mipmap.ytom_vlog);

        Map.Entry<String, Integer> entry11 = Map.entry("asmr", R.mipmap.ytom_asmr);
        Map.Entry<String, Integer> entry12 = Map.entry("tutorial_course", R.mipmap.ytom_tutorial);
        Map.Entry<String, Integer> entry13 = Map.entry("challenge", R.mipmap.ytom_challenge);
        Map.Entry<String, Integer> entry14 = Map.entry("animation", R.mipmap.ytom_animation);
        Map.Entry<String, Integer> entry15 = Map.entry("movie_drama", R.mipmap.ytom_movie);

        Map.Entry<String, Integer> entry16 = Map.entry("animal", R.mipmap.ytom_animals);
        Map.Entry<String, Integer> entry17 = Map.entry("science_technology", R.mipmap.ytom_technology);
        Map.Entry<String, Integer> entry18 = Map.entry("comedy", R.mipmap.ytom_comedy);
        Map.Entry<String, Integer> entry19 = Map.entry("pets", R.mipmap.ytom_pets);

        // Map.ofEntries builds an immutable map and throws IllegalArgumentException on a duplicate
        // key, so each added category needs a unique key; unknown keys fall back at bind time
        // through getOrDefault.
        mHashMapVideoCats = Map.ofEntries(entry0, entry1, entry2, entry3, entry4, entry5, entry6, entry7, entry8, entry9,
                                                     entry10, entry11, entry12, entry13, entry14, entry15, entry16, entry17, entry18, entry19);

        // initialize mPostLocList
        mPostLocList = new ArrayList<>();
        // Pre-filled so that set(position % 500, ...) in onBindViewHolder always hits an existing
        // index; ArrayList.set throws for an index at or past the size.
        for (int i = 0; i < 500; ++i)
            mPostLocList.add(new PostLocation());

        this.mUserPhotoOption = (RequestOptions) new RequestOptions().circleCrop()
                .error(R.drawable.profile_photo)
                .fallback(R.drawable.profile_photo)
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        this.mPostPhotoOption = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16))
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        this.mPostThumbnailOption = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(16))
                .timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        this.mSavedPathOption = new RequestOptions().timeout(30000)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH);

        // Glide Strategy
        // DiskCacheStrategy.ALL: cache both unmodified and transformed versions using Glide's default Disk Cache size
        // DiskCacheStrategy.NONE: cache no photos or GIFs
        // DiskCacheStrategy.DATA: cache only the original data
        // DiskCacheStrategy.RESOURCE: cache the transformed version of a photo or the first frame of a GIF

        // Firebase Storage
        this.fbStorage = FirebaseStorage.getInstance();

        // The placeholder text "null" is always replaced by setText before show; gravity puts the
        // toast at the bottom centre, 123 px above the edge.
        if (!mActivity.isFinishing()) {
            this.mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            this.mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 123);
        }

        // The last argument is null here; this instance serves the description fetch started from
        // YoutubePlayDelayedRunnable.
        mYoutubeSearchUrlManager = new YoutubeSearchUrlManager(mActivity, mContext, mPRDMan, null);

    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
    }

    /**
     * Parses a location track out of a video description. The block between a start marker and
     * "[LocListEnd]" is read line by line; each matching line becomes one entry keyed by its time
     * in seconds, holding one LatLng mapped to the text after "//" on that line. Returns null when
     * neither marker pair is found, when any time field is out of range, or when no line matches.
     * For example, "00:01:30 (37.57, 126.98) // Gate" becomes key 90 with LatLng(37.57, 126.98)
     * mapped to " Gate".
     */
    final TreeMap<Integer, Map<LatLng, String>> extractTrackLocList(String videoFullDesc) {
        // extract trackListLoc from videoFullDesc
        // "[GRNaviLocList]"
        Map<LatLng, String> trackLocList;
        // Preferred marker pair; "[YTOMLocList]" is tried only if this pair is missing or
        // misordered.
        String startDelimiter = "[GRNaviLocList]";
        String endDelimiter = "[LocListEnd]";

        // indexOf takes the first occurrence of each marker; an end marker that appears before the
        // start marker fails the order check below.
        int startIndex = videoFullDesc.indexOf(startDelimiter);
        int endIndex = videoFullDesc.indexOf(endDelimiter);

        if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
            startDelimiter = "[YTOMLocList]";
            endDelimiter = "[LocListEnd]";

            startIndex = videoFullDesc.indexOf(startDelimiter);
            endIndex = videoFullDesc.indexOf(endDelimiter);
            if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex)
                return null;
        }
        // Text strictly between the markers, with the marker strings themselves excluded.
        String trackLocListString = videoFullDesc.substring(startIndex + startDelimiter.length(), endIndex).trim();

        // Pattern to extract time, latitude, and longitude with optional comments
        Pattern pattern = Pattern.compile("(\\d{2}:\\d{2}:\\d{2}) \\((-?[0-9]*\\.?[0-9]+), (-?[0-9]*\\.?[0-9]+)\\)");
        // First Group: hour and min and sec (\\d{2}:\\d{2}:\\d{2})
        // Second Group: latitude
        // Third Group: longitude

        TreeMap<Integer, Map<LatLng, String>> trackTimeLocHashMap = new TreeMap<>();

        // Descriptions with "\r\n" line ends leave a trailing "\r" on each piece, which the trim
        // below removes.
        String[] lines = trackLocListString.split("\n");
        for (String line : lines) {

            line = line.trim();

            // Stays empty for a line without "//", so each location always gets a non-null label.
            String fixedLocInfo = "";
            // The first "//" splits the line; any later "//" stays inside the label.
            int commentIndex = line.indexOf("//"); // find start point of the "//" comment after a location

            if (commentIndex != -1) {
                // The label is kept untrimmed, so "// Gate" yields " Gate" with its leading space.
                fixedLocInfo = line.substring(commentIndex + 2);
                line = line.substring(0, commentIndex).trim();
            }

            // The pattern needs exactly two digits per time field, one space before "(", and ", "
            // between the coordinates; a line that deviates, for example by using two spaces, is
            // skipped.
            Matcher matcher = pattern.matcher(line);

            // find() accepts extra text around the match, such as a bullet before the time.
            if (matcher.find()) {
                String timeStr = matcher.group(1);
                String latitudeStr = matcher.group(2);
                String longitudeStr = matcher.group(3);

                String[] timeParts = timeStr.split(":");
                int hour = 0;
                int minute = 0;
                int second = 0;
                switch (timeParts.length) {
                    case 3:
                        // hh:mm:ss
                        hour = Integer.parseInt(timeParts[0]);
                        minute = Integer.parseInt(timeParts[1]);
                        second = Integer.parseInt(timeParts[2]);
                        break;
                    case 2:
                        // mm:ss
                        minute = Integer.parseInt(timeParts[0]);
                        second = Integer.parseInt(timeParts[1]);
                        break;
                    case 1:
                        // ss
                        second = Integer.parseInt(timeParts[0]);
                        break;
                    default:
                        // Handle unexpected format
                        return null;
                }
                // One bad line discards the whole track, not just that line; minutes and seconds
                // from 0 through 60 pass, and hours have no upper bound. For example, "00:75:00"
                // makes the method return null.
                if (minute < 0 || minute > 60 || second < 0 || second > 60 || hour < 0)
                    return null;

                // The coordinate groups always hold a valid decimal such as "-37.5" or "127", so
                // parseDouble cannot fail here; LatLng then clamps latitude to -90..90 and wraps
                // longitude into -180..180.
                double latitude = Double.parseDouble(latitudeStr);
                double longitude = Double.parseDouble(longitudeStr);

                LatLng latlng = new LatLng(latitude, longitude);

                trackLocList = new HashMap<>();
                trackLocList.put(latlng, fixedLocInfo);

                // Key is total seconds, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723. A later line
                // with the same time replaces the earlier one, and TreeMap keeps entries in
                // ascending time order.
                trackTimeLocHashMap.put((hour * 3600) + (minute * 60) + second, trackLocList);
                latlng.toString();
            }
        }
        // An empty map is turned into null so callers need only one test.
        if (trackTimeLocHashMap.isEmpty())
            return null;
        else
            return trackTimeLocHashMap;
    }

    /**
     * Loads every photo of the post as a bitmap into the shared
     * MainActivity.mStaticGlobalPhotoList. The slideshow opens once every photo has loaded, and
     * the progress bar stays visible until then. Each bitmap is kept in its photo's slot, so the
     * list is in photo order whatever order the loads complete in.
     */
    private void prepareFullScreenSlideShowActivity(final int totalPhotoNum, final SinglePost singlePost, final int clickedPhotoPosition) {
        // Shared progress bar from PlaceRouteDriveManager; it is hidden when the last photo
        // arrives or when any single load fails.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        // Clearing first also empties the old list for any code still holding a reference to it,
        // before the field points at a new list.
        if (MainActivity.mStaticGlobalPhotoList != null)
            MainActivity.mStaticGlobalPhotoList.clear();

        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();
        // One null placeholder per photo so set(photoIndex, ...) is always in range and
        // contains(null) shows whether any load is still pending.
        final List<Bitmap> loadedPhotos = new ArrayList<>(Collections.nCopies(totalPhotoNum, (Bitmap) null));

        for (int i = 0; i < totalPhotoNum; ++i) {
            final int photoIndex = i;
            // Photos are read from the post by index, so totalPhotoNum must not exceed the post's
            // photo count.
            final StorageReference gsReference = fbStorage.getReferenceFromUrl(singlePost.getPhotos().get(i));
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(gsReference)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            loadedPhotos.set(photoIndex, resource);
                            // The check runs on every completed load, so the activity starts on
                            // the last arrival and only once per call.
                            if (!loadedPhotos.contains(null)) {
                                MainActivity.mStaticGlobalPhotoList.addAll(loadedPhotos);
                                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                                startFullScreenSlideActivity(clickedPhotoPosition);
                            }
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed photo leaves its slot null, so the slideshow does not open
                            // for this call; only the progress bar is hidden.
                            PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Starts the inline player for a video-only row, called from FullTextFetchListener once the
     * description fetch ends. Any earlier player is released, detached from its row, and that row
     * gets its thumbnail and play button back. A new YouTubePlayerView goes into this holder's
     * container and is initialised by hand; IFramePlayerOptions switch the web player's own
     * controls off so only the custom overlay shows. trackTimeLocHashMap may be null and is passed
     * to the listener unchanged.
     */
    final void setupYoutubeNewApiPlayer(final ShoutViewHolder holder, final int position, final TreeMap<Integer, Map<LatLng, String>> trackTimeLocHashMap) {
        // Stays visible until onReady or onError hides it.
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        // Teardown must come first: only one player view is tracked, and reassigning
        // mYoutubePlayerView below would lose the reference to the old one.
        if (mPrevPlayedYoutubeHolder != null) {
            if (mYoutubePlayerView != null) {
                mYoutubePlayerView.release();
                mPrevPlayedYoutubeHolder.shoutYoutubePlayerContainer.removeView(mYoutubePlayerView);
            }
            mPrevPlayedYoutubeHolder.shoutYoutubeThumbnailView.setVisibility(View.VISIBLE);
            mPrevPlayedYoutubeHolder.shoutYoutubePlayButton.setVisibility(View.VISIBLE);
            mPrevPlayedYoutubeHolder = null;
            mYoutubePlayerPosition = -1;
        }

        // Built new for every play; the previous view was released and detached above.
        mYoutubePlayerView = new YouTubePlayerView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        mYoutubePlayerView.setLayoutParams(layoutParams);
        // YoutubePlayerView must be explicitly initialize as below
        mYoutubePlayerView.setEnableAutomaticInitialization(false);

        // The view is attached before initialize so the player loads inside this row's container.
        holder.shoutYoutubePlayerContainer.addView(mYoutubePlayerView);
        // Gives the container a new id on each play: milliseconds since the adapter was built,
        // cast to int, which wraps after 2^31 ms (about 24.8 days).
        holder.shoutYoutubePlayerContainer.setId((int) (System.currentTimeMillis() - mAdapterStartTimeMill));

        mYoutubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onError(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                Objects.toString(error);
            }

            @Override
            public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);

                // Replaces the library's default overlay with a DefaultPlayerUiController bound to
                // this view; this variant shows the seek bar and duration.
                DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(mYoutubePlayerView, youTubePlayer);
                mYoutubePlayerView.setCustomPlayerUi(playerUiController.getRootView());
                playerUiController.setVideoTitle(""); // clear video title
                playerUiController.showVideoTitle(false); // hide video title
                playerUiController.showMenuButton(false);
                playerUiController.showPlayPauseButton(true); // show play/pause button
                playerUiController.showCurrentTime(true); // show video current position
                playerUiController.showSeekBar(true); // show video seek bar
                playerUiController.showDuration(true); // show video duration
                playerUiController.showYouTubeButton(false);
                playerUiController.showFullscreenButton(true);
                playerUiController.setFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full screen is left to the host, which gets the bind-time position and
                        // the video id.
                        mShoutPostPageListener.youtubeNewFullScreenButtonClicked(position, holder.shoutVideoID);
                    }
                });

                // loadVideo starts playback at once, from 0 seconds; cueVideo would only prepare
                // it.
                youTubePlayer.loadVideo(holder.shoutVideoID, 0f);

                holder.shoutYoutubeThumbnailView.setVisibility(View.GONE);
                holder.shoutYoutubePlayButton.setVisibility(View.GONE);

                // Recorded only here, once the player is ready, so later setups and binds can tell
                // which holder owns the live player.
                mYoutubePlayerPosition = position;
                mPrevPlayedYoutubeHolder = holder;

                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                // The host gets the live player and view, the author photo drawable and the track
                // map, so it can act on playback and locations.
                mShoutPostPageListener.youtubeNewPlayButtonClicked(position, holder.userPhoto.getDrawable(), holder.shoutYoutubeThumbnailTopBlock, youTubePlayer, mYoutubePlayerView, trackTimeLocHashMap);
            }
        }, new IFramePlayerOptions.Builder()
                .controls(0)
                .fullscreen(0)
                .modestBranding(0)
                .build());
    }

    /**
     * Player setup for a row whose post has both a video and a saved path file; the play tap
     * reaches it directly, without a description fetch. Teardown matches the other setup, and also
     * removes mYoutubePlayerFragment when set. The listener receives
     * holder.shoutPathElementFilePath, which holds the downloaded path file only once the asFile
     * load started at bind has finished.
     */
    private void setupYoutubeNewApiPlayer(final ShoutViewHolder holder, final int position) {
        PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.VISIBLE);

        if (mPrevPlayedYoutubeHolder != null) {
            if (mYoutubePlayerView != null) {
                mYoutubePlayerView.release();
                mPrevPlayedYoutubeHolder.shoutYoutubePlayerContainer.removeView(mYoutubePlayerView);
            }
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            if (mYoutubePlayerFragment != null)
                mFragmentMan.beginTransaction().remove(mYoutubePlayerFragment).commitAllowingStateLoss();
            mPrevPlayedYoutubeHolder.shoutYoutubeThumbnailView.setVisibility(View.VISIBLE);
            mPrevPlayedYoutubeHolder.shoutYoutubePlayButton.setVisibility(View.VISIBLE);
            mPrevPlayedYoutubeHolder = null;
            mYoutubePlayerFragment = null;
            mYoutubePlayerPosition = -1;
        }

        mYoutubePlayerView = new YouTubePlayerView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        mYoutubePlayerView.setLayoutParams(layoutParams);
        // YoutubePlayerView must be explicitly initialize as below
        mYoutubePlayerView.setEnableAutomaticInitialization(false);

        holder.shoutYoutubePlayerContainer.addView(mYoutubePlayerView);
        holder.shoutYoutubePlayerContainer.setId((int) (System.currentTimeMillis() - mAdapterStartTimeMill));

        mYoutubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onError(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                super.onError(youTubePlayer, error);
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                Objects.toString(error);
            }

            @Override
            public void onReady(@NonNull com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);

                DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(mYoutubePlayerView, youTubePlayer);
                mYoutubePlayerView.setCustomPlayerUi(playerUiController.getRootView());
                playerUiController.setVideoTitle(""); // clear video title
                playerUiController.showVideoTitle(false); // hide video title
                playerUiController.showMenuButton(false);
                playerUiController.showPlayPauseButton(true); // show play/pause button
                playerUiController.showCurrentTime(true); // show video current position
                // Unlike the track-list player, this one hides the seek bar and duration.
                playerUiController.showSeekBar(false); // hide video seek bar
                playerUiController.showDuration(false); // hide video duration
                playerUiController.showYouTubeButton(false);
                playerUiController.showFullscreenButton(true);
                playerUiController.setFullscreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShoutPostPageListener.youtubeNewFullScreenButtonClicked(position, holder.shoutVideoID);
                    }
                });

                youTubePlayer.loadVideo(holder.shoutVideoID, 0f);

                holder.shoutYoutubeThumbnailView.setVisibility(View.GONE);
                holder.shoutYoutubePlayButton.setVisibility(View.GONE);

                mYoutubePlayerPosition = position;
                mPrevPlayedYoutubeHolder = holder;

                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                // Calls the file-path overload of youtubeNewPlayButtonClicked, not the track-map
                // one.
                mShoutPostPageListener.youtubeNewPlayButtonClicked(position, holder.shoutPathElementFilePath, holder.shoutYoutubeThumbnailTopBlock, youTubePlayer);
            }
        }, new IFramePlayerOptions.Builder()
                .controls(0)
                .fullscreen(0)
                .modestBranding(0)
                .build());
    }

    /**
     * Opens FullScreenActivity at the tapped photo; originalPosition indexes
     * MainActivity.mStaticGlobalPhotoList, which prepareFullScreenSlideShowActivity has filled in
     * photo order.
     */
    private void startFullScreenSlideActivity(int originalPosition) {
        Intent fullscreenSlideShowIntent = new Intent(mActivity, FullScreenActivity.class);

        fullscreenSlideShowIntent.putExtra("position", originalPosition); // Jump to specific place
        // setFlags replaces any flags; SINGLE_TOP makes an already-top FullScreenActivity receive
        // the intent through onNewIntent instead of a new instance being created.
        fullscreenSlideShowIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mActivity.startActivity(fullscreenSlideShowIntent);
    }

    /**
     * Public teardown of the live player; it acts only when a holder owns one. It releases the
     * view but does not detach it, which is why onBindViewHolder removes the view from the
     * container before calling this.
     */
    public void clearYoutubeVideoResources() {
        if (mFragmentMan != null) { // clean up all resources of the YouTube player
            if (mPrevPlayedYoutubeHolder != null) {
                if (mYoutubePlayerView != null)
                    mYoutubePlayerView.release();
                // An IllegalStateException from the fragment transaction is caught so the row's
                // thumbnail and the player state below are still reset.
                try {
                    if (mYoutubePlayerFragment != null)
                        mFragmentMan.beginTransaction().remove(mYoutubePlayerFragment).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.getMessage();
                }
                mPrevPlayedYoutubeHolder.shoutYoutubeThumbnailView.setVisibility(View.VISIBLE);
                mPrevPlayedYoutubeHolder.shoutYoutubePlayButton.setVisibility(View.VISIBLE);
                mPrevPlayedYoutubeHolder = null;
                mYoutubePlayerFragment = null;
                mYoutubePlayerPosition = -1;
            }
        }
    }

    @Override
    protected void onLoadingStateChanged(@NonNull LoadingState state) {
        super.onLoadingStateChanged(state);
        // Both loading states leave the refresh spinner as it is; LOADED, FINISHED and ERROR all
        // turn it off, and FINISHED and ERROR also hide the shared progress bar.
        switch (state) {
            case LOADING_INITIAL:
            case LOADING_MORE:
                break;

            case FINISHED:
                mShoutPostSheet.setRefreshing(false);
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                break;
            case LOADED:
                int totalLoadedShoutElementNum = getItemCount();
                // LOADED repeats for every page, but the flag lets the host hear about the first
                // page only.
                if (isPageFirstLoad) {
                    isPageFirstLoad = false;
                    mShoutPostPageListener.onFirstPageBindJobFinished();
                    
                    final int numOfLoadedPosts = getItemCount();
                    final int numOfPostLocs = mPostLocList.size();
                }
                // Reset pull down To Refresh function
                mShoutPostSheet.setRefreshing(false);
                break;
            case ERROR:
                mShoutPostSheet.setRefreshing(false);
                PlaceRouteDriveManager.mNearbyProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Moves the reference time used for relative post times; rows already on screen keep their old
     * text until they are bound again.
     */
    protected void updateCurrentTimeMill() {
        mCurrentTimeMill = System.currentTimeMillis();
    }

    @Override
    @NonNull
    public UsersShoutPostPageAdapter.ShoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_users_shout_post_include, parent, false);
        return new ShoutViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ShoutViewHolder holder, int position, @NonNull List<Object> payloads) {
        // super does the full bind (RecyclerView's default forwards to the position bind, which
        // the paging adapter turns into the model bind), so a payload update redraws the whole row
        // and then adds the photo pulse.
        super.onBindViewHolder(holder, position, payloads);
        if (!payloads.isEmpty()) {
            // Animate the author photo when the item is rebound with a payload
            animateHelper.ClickIconScaleUpDownAlpha(holder.userPhoto, 1.4f, 1f, 10L, 100L);
        }
    }

    /**
     * Fills one row. Every view that differs between posts is set on every bind, because holders
     * are recycled. Click handlers capture this bind's model and position; the reaction, comment
     * and revise handlers instead look up the snapshot at the holder's current adapter position
     * when they run.
     */
    @Override
    protected void onBindViewHolder(@NonNull final ShoutViewHolder holder, final int position, @NonNull final SinglePost model) {

        // position 0 and position 500 share slot 0; the post's location, null or not, replaces
        // whatever the slot held.
        mPostLocList.set(position % 500, model.getPostLoc());

        final int postLocSize = mPostLocList.size();

        // Set Author's Photo here
        final StorageReference authorPhotoRef = fbStorage.getReferenceFromUrl(model.getAuthor().getPhotoURI());

        GlideApp.with(mContext).load(authorPhotoRef).apply(mUserPhotoOption).into(holder.userPhoto);
        holder.userNickname.setText(model.getAuthor().getNickname());

        // Set Post Time - H days ago
        if (model.getCreatedDate() != null) {
            Date date = model.getCreatedDate();
            // Measured against mCurrentTimeMill with one-second resolution and abbreviated units;
            // a post created 90 seconds before it reads as one minute ago, and one created after
            // it gets a future phrase.
            CharSequence charSequence = DateUtils.getRelativeTimeSpanString(date.getTime(), mCurrentTimeMill,
                    1000, DateUtils.FORMAT_ABBREV_RELATIVE);
            holder.postTimePeriod.setText(charSequence.toString());
            holder.shoutDate.setText(mSimpleDateFormat.format(date));
        }

        holder.shoutPostMessage.setText(model.getMessage());
        // Reset on every bind so a recycled row never carries another post's tag, expanded text
        // or more button.
        holder.shoutPostMessage.setTag("not_translated");
        holder.shoutPostMessage.setMaxLines(POST_MAX_LINES);
        holder.shoutMoreButton.setVisibility(View.INVISIBLE);

        // Show the "more" button once the message is laid out and exceeds the visible lines
        ViewTreeObserver vto = holder.shoutPostMessage.getViewTreeObserver();

        // Adding to a dead observer throws IllegalStateException; inside the callback the observer
        // is fetched again because the one held here may no longer be alive.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first pass so the check runs once per bind, even though
                    // layout passes repeat.
                    holder.shoutPostMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = holder.shoutPostMessage.getLayout();
                    if(layout != null) {
                        int lines = layout.getLineCount();
                        // The button shows when the last laid-out line is ellipsized or when there
                        // are more than three lines; a layout not yet built leaves the button
                        // hidden.
                        if(layout.getEllipsisCount(lines - 1) > 0 || lines > POST_MAX_LINES)
                            holder.shoutMoreButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Each tap handler below follows one pattern: the tapped view pulses, and the host
        // callback is posted 250 ms later on that view's message queue.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.userPhoto, 1.2f, 1f, 10L, 100L);

                holder.userPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutPostPageListener.authorPhotoClicked(model.getDocumentID(), model.getAuthor(), model);
                    }
                }, 250L);

            }
        });

        // This block and the location proxy button below both report postTextBlockClicked with the
        // bind-time position and this post's location, and both pulse the text block.
        holder.shoutPostClickBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutPostTextBlock, 0.95F, 1F, 10L, 100L);

                holder.shoutPostTextBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutPostPageListener.postTextBlockClicked(position, model.getPostLoc());
                    }
                }, 250L);
            }
        });

        // A category string means a promotion video post: the promote save block is hidden and one
        // or two category icons show instead.
        if (model.getVideoCategory() != null && !model.getVideoCategory().isEmpty()) {
            holder.shoutPromoteSaveBlock.setVisibility(View.GONE);

            // Expects a leading '#', as in "#food#travel", which splits to "", "food", "travel"; a
            // non-empty value with no '#' splits to a single part and parts[1] throws
            // ArrayIndexOutOfBoundsException.
            final String[] parts = model.getVideoCategory().split("#");
            // An unknown first key shows the game icon; an unknown second key, below, shows the
            // travel icon.
            holder.ytomVideoCat_1_Block.setImageResource(mHashMapVideoCats.getOrDefault(parts[1], R.mipmap.ytom_game)); // Set default cat picture
            holder.ytomVideoCat_1_Block.setVisibility(View.VISIBLE);

            if (parts.length > 2) {
                holder.ytomVideoCat_2_Block.setImageResource(mHashMapVideoCats.getOrDefault(parts[2], R.mipmap.ytom_travel));
                holder.ytomVideoCat_2_Block.setVisibility(View.VISIBLE);
            } else
                holder.ytomVideoCat_2_Block.setVisibility(View.GONE);

            // Tapping the first icon pulses both icons and then shows the promotion toast; the
            // second icon gets no listener here.
            holder.ytomVideoCat_1_Block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.ytomVideoCat_1_Block, 0.78F, 1F, 10L, 100L);
                    animateHelper.ClickIconScaleUpDownAlpha(holder.ytomVideoCat_2_Block, 0.78F, 1F, 10L, 100L);

                    holder.ytomVideoCat_1_Block.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing() && mToast != null) {
                                mToast.setText(R.string.ytom_promotion_video);
                                mToast.show();
                            }
                        }
                    }, 250L);
                }
            });
        } else {
            holder.ytomVideoCat_1_Block.setVisibility(View.GONE);
            holder.ytomVideoCat_2_Block.setVisibility(View.GONE);

            // Case-sensitive substring test, so any postType containing "Promote" shows the save
            // block.
            if (model.getPostType() != null && model.getPostType().contains("Promote")) {
                holder.shoutPromoteSaveBlock.setVisibility(View.VISIBLE);

                holder.shoutPromoteSaveBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateHelper.ClickIconScaleUpDownAlpha(holder.shoutPromoteSaveBlock, 1.38F, 1F, 10L, 100L);
                        holder.shoutPromoteSaveBlock.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mShoutPostPageListener.promoteSaveBlockClicked(model.getTitle(), model.getPostAddress(), model.getPostLoc());
                            }
                        }, 250L);
                    }
                });
            } else
                holder.shoutPromoteSaveBlock.setVisibility(View.GONE);
        }

        holder.shoutPostLocationBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutPostTextBlock, 0.95F, 1F, 10L, 100L);
                holder.shoutPostTextBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutPostPageListener.postTextBlockClicked(position, model.getPostLoc());
                    }
                }, 250L);
            }
        });

        // The host gets the live message TextView, so it can change the shown text, plus the
        // current author photo drawable and the post's location.
        holder.shoutTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutTranslationButton, 1.38F, 1F, 20L, 100L);

                holder.shoutTranslationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutPostPageListener.translateClicked(position, holder.shoutPostMessage, holder.userPhoto.getDrawable(), model.getPostLoc());
                    }
                }, 250L);
            }
        });

        holder.shoutMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutMoreButton, 1.3F, 1F, 20L, 100L);

                holder.shoutMoreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // It helps show full text
                        holder.shoutPostMessage.setMaxLines(380);
                        holder.shoutMoreButton.setVisibility(View.INVISIBLE);
                    }
                }, 250L);
            }
        });

        // Copied to the holder because the player setups and the description fetch read the video
        // id from the holder after the bind has returned.
        holder.shoutVideoID = model.getVideoID();
        holder.shoutPathURL = model.getPathURL();

        // Video with a saved path, video only, or photos
        if (holder.shoutVideoID != null && !holder.shoutVideoID.equals("")
                && holder.shoutPathURL != null && !holder.shoutPathURL.equals("")) {
            holder.shoutYoutubeThumbnailTopBlock.setVisibility(View.VISIBLE);
            holder.shout3PhotoTopBlock.setVisibility(View.GONE);
            holder.shout2PhotoTopBlock.setVisibility(View.GONE);
            holder.shout1PhotoTopBlock.setVisibility(View.GONE);

            // The path URL must be a Firebase Storage URL; its file is downloaded through Glide so
            // the player can hand the local path to the host.
            final StorageReference gsReference = fbStorage.getReferenceFromUrl(holder.shoutPathURL);

            GlideApp.with(mContext)
                    .asFile()
                    .load(gsReference)
                    .apply(mSavedPathOption)
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // Written asynchronously; until this arrives the holder keeps its
                            // previous shoutPathElementFilePath.
                            holder.shoutPathElementFilePath = resource.getPath();
                            String absFullFilePath = resource.getAbsolutePath();
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            // hq720 thumbnail from the YouTube image host; video-only posts below ask for
            // sddefault instead.
            GlideApp.with(mContext).
                    load(Uri.parse("https://img.youtube.com/vi/" + holder.shoutVideoID + "/hq720.jpg"))
                    .apply(mPostThumbnailOption)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false from both callbacks leaves Glide's normal handling in
                        // place, so the error or the image still reaches the view.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (e != null)
                                e.logRootCauses(TAG);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.shoutYoutubeThumbnailView);

            // Keeps the player if this holder still owns it at this same position. If the holder
            // owned it for another position, for example a player started at position 4 in a
            // holder now rebound to position 12, the view is detached and torn down, and the
            // thumbnail comes back.
            if (mYoutubePlayerPosition == position && mPrevPlayedYoutubeHolder == holder) {
                if (mYoutubePlayerFragment != null)
                    mYoutubePlayerFragment.getView().setVisibility(View.VISIBLE);
                holder.shoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
                holder.shoutYoutubeThumbnailView.setVisibility(View.GONE);
                holder.shoutYoutubePlayButton.setVisibility(View.GONE);
            } else {
                if (mPrevPlayedYoutubeHolder == holder) {
                    holder.shoutYoutubePlayerContainer.removeView(mYoutubePlayerView);
                    clearYoutubeVideoResources();
                }
                holder.shoutYoutubeThumbnailView.setVisibility(View.VISIBLE);
                holder.shoutYoutubePlayButton.setVisibility(View.VISIBLE);
            }
            holder.shoutYoutubePlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.shoutYoutubePlayButton, 2.3F, 1F, 20L, 100L);
                    holder.shoutYoutubePlayButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Goes straight to the saved-path player; no description fetch and no
                            // track map.
                            setupYoutubeNewApiPlayer(holder, position);
                        }
                    }, 250L);
                }
            });
        } else if (holder.shoutVideoID != null && !holder.shoutVideoID.isEmpty()) {

            // Video-only post: same layout and restore rules as above, but the play tap runs
            // through the description fetch so a location track can be parsed.
            holder.shoutYoutubeThumbnailTopBlock.setVisibility(View.VISIBLE);
            holder.shout3PhotoTopBlock.setVisibility(View.GONE);
            holder.shout2PhotoTopBlock.setVisibility(View.GONE);
            holder.shout1PhotoTopBlock.setVisibility(View.GONE);

            GlideApp.with(mContext).
                    load(Uri.parse("https://img.youtube.com/vi/" + holder.shoutVideoID + "/sddefault.jpg"))
                    .apply(mPostThumbnailOption)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (e != null)
                                e.logRootCauses(TAG);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.shoutYoutubeThumbnailView);

            if (mYoutubePlayerPosition == position && mPrevPlayedYoutubeHolder == holder) {
                if (mYoutubePlayerFragment != null)
                    mYoutubePlayerFragment.getView().setVisibility(View.VISIBLE);
                holder.shoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
                holder.shoutYoutubeThumbnailView.setVisibility(View.GONE);
                holder.shoutYoutubePlayButton.setVisibility(View.GONE);
            } else {
                if (mPrevPlayedYoutubeHolder == holder) {
                    holder.shoutYoutubePlayerContainer.removeView(mYoutubePlayerView);
                    clearYoutubeVideoResources();
                }
                holder.shoutYoutubeThumbnailView.setVisibility(View.VISIBLE);
                holder.shoutYoutubePlayButton.setVisibility(View.VISIBLE);
            }

            // Clears any path a recycled holder kept from an earlier post with a saved path.
            holder.shoutPathElementFilePath = "";
            // YoutubePlayClickListener pulses the button, then YoutubePlayDelayedRunnable fetches
            // the description, and FullTextFetchListener calls the three-argument
            // setupYoutubeNewApiPlayer.
            holder.shoutYoutubePlayButton.setOnClickListener(new YoutubePlayClickListener(this, holder, position));

        } else {
            // No video: layout is chosen by photo count, so the photo list must be non-null here.
            holder.shoutYoutubeThumbnailTopBlock.setVisibility(View.GONE);
            final int postedPhotoNum = model.getPhotos().size();

            // Three or more photos: the first three are shown, and each tap opens the slideshow
            // over all photos, starting at the tapped index.
            if (postedPhotoNum > 2) {
                holder.shout3PhotoTopBlock.setVisibility(View.VISIBLE);
                holder.shout2PhotoTopBlock.setVisibility(View.GONE);
                holder.shout1PhotoTopBlock.setVisibility(View.GONE);

                final StorageReference gsReference_1 = fbStorage.getReferenceFromUrl(model.getPhotos().get(0));
                final StorageReference gsReference_2 = fbStorage.getReferenceFromUrl(model.getPhotos().get(1));
                final StorageReference gsReference_3 = fbStorage.getReferenceFromUrl(model.getPhotos().get(2));

                GlideApp.with(mContext).load(gsReference_1)
                        .apply(mPostPhotoOption)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                e.getMessage();
                                e.logRootCauses(TAG);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.shoutPhoto3_1st);

                GlideApp.with(mContext).load(gsReference_2)
                        .apply(mPostPhotoOption)
                        .into(holder.shoutPhoto3_2nd);
                GlideApp.with(mContext).load(gsReference_3)
                            .apply(mPostPhotoOption)
                            .into(holder.shoutPhoto3_3rd);

                holder.shoutPhoto3_1st.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);
                    }
                });

                holder.shoutPhoto3_2nd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 1);
                    }
                });

                holder.shoutPhoto3_3rd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 2);
                    }
                });

                // Counts photos beyond the three shown; five photos show "+2" on the third tile.
                if (postedPhotoNum > 3) {
                    holder.shoutPhoto3_3rd_foreground_text.setText("+" + (postedPhotoNum - 3));
                    holder.shoutPhoto3_3rd_foreground_text.setVisibility(View.VISIBLE);
                }
                else
                    holder.shoutPhoto3_3rd_foreground_text.setVisibility(View.INVISIBLE);
            } else if (postedPhotoNum == 2) {
                // Two photos: a tap on either opens the slideshow at index 0 or 1.
                holder.shout3PhotoTopBlock.setVisibility(View.GONE);
                holder.shout2PhotoTopBlock.setVisibility(View.VISIBLE);
                holder.shout1PhotoTopBlock.setVisibility(View.GONE);

                final StorageReference gsReference_1 = fbStorage.getReferenceFromUrl(model.getPhotos().get(0));
                final StorageReference gsReference_2 = fbStorage.getReferenceFromUrl(model.getPhotos().get(1));

                GlideApp.with(mContext).load(gsReference_1)
                        .apply(mPostPhotoOption)
                        .into(holder.shoutPhoto2_1st);
                GlideApp.with(mContext).load(gsReference_2)
                        .apply(mPostPhotoOption)
                        .into(holder.shoutPhoto2_2nd);

                holder.shoutPhoto2_1st.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_1st, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_2nd, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);
                    }
                });
                holder.shoutPhoto2_2nd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_1st, 1000);
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_2nd, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 1);
                    }
                });
            } else if (postedPhotoNum == 1) {
                // One photo: a tap opens the slideshow at index 0.
                holder.shout3PhotoTopBlock.setVisibility(View.GONE);
                holder.shout2PhotoTopBlock.setVisibility(View.GONE);
                holder.shout1PhotoTopBlock.setVisibility(View.VISIBLE);

                final StorageReference gsReference_1 = fbStorage.getReferenceFromUrl(model.getPhotos().get(0));
                GlideApp.with(mContext).load(gsReference_1)
                        .apply(mPostPhotoOption)
                        .into(holder.shoutPhoto1_1st);

                holder.shoutPhoto1_1st.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto1_1st, 1000);

                        prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);
                    }
                });
            } else {
                // Zero photos and no video leave a text-only row.
                holder.shout3PhotoTopBlock.setVisibility(View.GONE);
                holder.shout2PhotoTopBlock.setVisibility(View.GONE);
                holder.shout1PhotoTopBlock.setVisibility(View.GONE);
            }
        }
        // Set shoutReactionBlock Icon
        Map<String, String> shoutReaction = model.getReactions();
        final String reactionElement = shoutReaction.get(mUserIdPageAdapter);
        if (reactionElement != null) {
            // If user is reacted to the post
            if (reactionElement.equals("thumb"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
            else if (reactionElement.equals("heart"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
            else if (reactionElement.equals("smile"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
            else if (reactionElement.equals("surprise"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
            else if (reactionElement.equals("sad"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
            else if (reactionElement.equals("anger"))
                holder.shoutReactionIcon.setImageResource(R.drawable.reaction_anger);

            // The viewer has reacted: their reaction's icon shows and the label takes the reacted
            // color.
            holder.shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
        } else {
            // The viewer has not reacted: neutral icon and normal text color.
            holder.shoutReactionIcon.setImageResource(R.drawable.shout_react_h);
            holder.shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorMainActivityText));
        }

        holder.shoutReactionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutReactionBlock, 0.8F, 1F, 20L, 100L);

                holder.shoutReactionBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The document id comes from the Firestore snapshot at the row's current
                        // position (posts added or removed above move it without a new bind), not
                        // from the model's documentID field.
                        mShoutPostPageListener.reactionClicked(holder.getAdapterPosition(), getItem(holder.getAdapterPosition()).getId(), model, holder);
                    }
                }, 250L);
            }
        });

        // Like the reaction handler, this reads the snapshot id at the holder's current adapter
        // position when the delayed call runs.
        holder.shoutCommentBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutCommentBlock, 0.8F, 1F, 20L, 100L);

                holder.shoutCommentBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShoutPostPageListener.commentClicked(getItem(holder.getAdapterPosition()).getId(), model);
                        getItem(holder.getAdapterPosition()).getId();
                    }
                }, 250L);
            }
        });

        // The shout_comment label, one space, then the comment count, for example the label
        // followed by " 3".
        holder.shoutCommentText.setText(mContext.getResources().getString(R.string.shout_comment) + " " + String.valueOf(model.getCommentCount()));

        // Only the post's author gets the revise block; INVISIBLE keeps its space in the row for
        // everyone else.
        if (model.getAuthor().getUserID().equals(mUserIdPageAdapter)) {
            holder.shoutReviseBlock.setVisibility(View.VISIBLE);
            holder.shoutReviseBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateHelper.ClickIconScaleUpDownAlpha(holder.shoutReviseBlock, 0.8F, 1F, 20L, 100L);

                    holder.shoutReviseBlock.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mShoutPostPageListener.reviseClicked(getItem(holder.getAdapterPosition()).getId(), model);
                            getItem(holder.getAdapterPosition()).getId();
                        }
                    }, 250L);
                }
            });
        } else
            holder.shoutReviseBlock.setVisibility(View.INVISIBLE);

        holder.shoutReactionCountBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutReactionCountBlock, 0.8F, 1F, 20L, 100L);

                holder.shoutReactionCountBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the bind-time position, unlike the reaction and comment handlers,
                        // which read the current adapter position.
                        mShoutPostPageListener.reactionCountClicked(position);
                    }
                }, 250L);

            }
        });

        // All six icons are hidden first so a recycled row never keeps icons from another post.
        holder.shoutThumbIcon.setVisibility(View.GONE);
        holder.shoutHeartIcon.setVisibility(View.GONE);
        holder.shoutSmileIcon.setVisibility(View.GONE);
        holder.shoutSurpriseIcon.setVisibility(View.GONE);
        holder.shoutSadIcon.setVisibility(View.GONE);
        holder.shoutAngerIcon.setVisibility(View.GONE);

        int shoutReactionNum = shoutReaction.size();
        if (shoutReactionNum != 0) {
            // One icon per distinct reaction type, not per user: thumb, heart and heart show two
            // icons, while the total below counts all three.
            for (Map.Entry<String, String> entry : shoutReaction.entrySet()) {
                String shoutReactionMode = entry.getValue();
                if (shoutReactionMode.equals("thumb"))
                    holder.shoutThumbIcon.setVisibility(View.VISIBLE);
                else if (shoutReactionMode.equals("heart"))
                    holder.shoutHeartIcon.setVisibility(View.VISIBLE);
                else if (shoutReactionMode.equals("smile"))
                    holder.shoutSmileIcon.setVisibility(View.VISIBLE);
                else if (shoutReactionMode.equals("surprise"))
                    holder.shoutSurpriseIcon.setVisibility(View.VISIBLE);
                else if (shoutReactionMode.equals("sad"))
                    holder.shoutSadIcon.setVisibility(View.VISIBLE);
                else if (shoutReactionMode.equals("anger"))
                    holder.shoutAngerIcon.setVisibility(View.VISIBLE);

            }
            // The first-tag icon appears only when no one has reacted.
            holder.shoutFirstTagIcon.setVisibility(View.GONE);
        } else
            holder.shoutFirstTagIcon.setVisibility(View.VISIBLE);

        // Total number of reacting users, with a leading space.
        holder.shoutReactionTotalTagNum.setText(" " + String.valueOf(shoutReactionNum));
    }

    /**
     * Caches the row's views once per inflation. The last three fields hold per-bind post data
     * that the player code and listeners read after the bind returns.
     */
    public class ShoutViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout shoutPostTopLayout;
        RelativeLayout shoutPostTextBlock;
        LinearLayout shoutPostClickBlock;
        ImageView shoutPromoteSaveBlock;
        ImageView ytomVideoCat_1_Block;
        ImageView ytomVideoCat_2_Block;
        ImageView shoutPostLocationBlock;
        TextView userNickname;
        TextView postTimePeriod;
        LinearLayout shoutTitleDateLayout;
        TextView shoutTitle;
        TextView shoutDate;
        TextView shoutPostMessage;
        ImageView userPhoto;
        ImageView shoutTranslationButton;
        ImageView shoutMoreButton;
        LinearLayout shout3PhotoTopBlock;
        ImageView shoutPhoto3_1st;
        LinearLayout shoutSubPhotoBlock;
        ImageView shoutPhoto3_2nd;
        ImageView shoutPhoto3_3rd;
        FrameLayout shoutPhoto3_3rd_foreground;
        TextView shoutPhoto3_3rd_foreground_text;
        LinearLayout shout2PhotoTopBlock;
        ImageView shoutPhoto2_1st;
        ImageView shoutPhoto2_2nd;
        LinearLayout shout1PhotoTopBlock;
        ImageView shoutPhoto1_1st;
        FrameLayout shoutYoutubeThumbnailTopBlock;
        FrameLayout shoutYoutubePlayerContainer;
        ImageView shoutYoutubeThumbnailView;
        ImageView shoutYoutubePlayButton;
        LinearLayout shoutReactionBlock;
        LinearLayout shoutCommentBlock;
        LinearLayout shoutReviseBlock;
        ImageView shoutReactionIcon;
        TextView shoutReactionText;
        ImageView shoutCommentIcon;
        TextView shoutCommentText;
        ImageView shoutReviseIcon;
        TextView shoutReviseText;
        LinearLayout shoutReactionCountBlock;
        ImageView shoutFirstTagIcon;
        ImageView shoutThumbIcon;
        ImageView shoutHeartIcon;
        ImageView shoutSmileIcon;
        ImageView shoutSurpriseIcon;
        ImageView shoutSadIcon;
        ImageView shoutAngerIcon;
        TextView shoutReactionTotalTagNum;
        /**
         * Read by the player setups when the player is ready and by the description fetch; set on
         * every bind.
         */
        String shoutVideoID;
        /**
         * Local path of the downloaded saved path file; empty for video-only posts, and set
         * asynchronously for posts with a saved path.
         */
        String shoutPathElementFilePath;
        /**
         * Firebase Storage URL of the saved path file, copied from the post on every bind.
         */
        String shoutPathURL;

        /**
         * Views are found inside their parent blocks, so each id must stay under the parent used
         * here; a missing parent makes the next findViewById call throw a NullPointerException.
         */
        public ShoutViewHolder(View itemView) {
            super(itemView);
            shoutPostTopLayout = itemView.findViewById(R.id.users_shout_type_view);

            shoutPostTextBlock = shoutPostTopLayout.findViewById(R.id.user_shout_post_text_block);
            shoutPostClickBlock = shoutPostTextBlock.findViewById(R.id.user_shout_post_click_block);
            shoutPromoteSaveBlock = shoutPostTextBlock.findViewById(R.id.shout_promote_save_button);

            ytomVideoCat_1_Block = shoutPostTextBlock.findViewById(R.id.ytom_video_category_1);
            ytomVideoCat_2_Block = shoutPostTextBlock.findViewById(R.id.ytom_video_category_2);

            shoutPostLocationBlock = shoutPostTextBlock.findViewById(R.id.shout_post_text_proxy_button);
            userNickname = shoutPostTextBlock.findViewById(R.id.user_nickname);
            postTimePeriod = shoutPostTextBlock.findViewById(R.id.post_time_period);
            shoutTitleDateLayout = shoutPostTextBlock.findViewById(R.id.shout_title_date);
            shoutTitle = shoutTitleDateLayout.findViewById(R.id.shout_title);
            shoutDate = shoutTitleDateLayout.findViewById(R.id.post_date);
            shoutPostMessage = shoutPostTextBlock.findViewById(R.id.shout_message_text);
            userPhoto = shoutPostTopLayout.findViewById(R.id.user_photo);

            shoutTranslationButton = shoutPostTopLayout.findViewById(R.id.shout_translation_button);
            shoutMoreButton = shoutPostTopLayout.findViewById(R.id.shout_post_show_more);
            shout3PhotoTopBlock = shoutPostTopLayout.findViewById(R.id.shout_3_photo_top_block);
            shoutPhoto3_1st = shout3PhotoTopBlock.findViewById(R.id.photo_3_1st);
            shoutSubPhotoBlock = shout3PhotoTopBlock.findViewById(R.id.shout_3_photo_sub_block);
            shoutPhoto3_2nd = shoutSubPhotoBlock.findViewById(R.id.photo_3_2nd);
            shoutPhoto3_3rd = shoutSubPhotoBlock.findViewById(R.id.photo_3_3rd);
            shoutPhoto3_3rd_foreground = shoutSubPhotoBlock.findViewById(R.id.photo_3_3rd_topblock);
            shoutPhoto3_3rd_foreground_text = shoutSubPhotoBlock.findViewById(R.id.photo_3_3rd_text);

            shout2PhotoTopBlock = shoutPostTopLayout.findViewById(R.id.shout_2_photo_top_block);
            shoutPhoto2_1st = shout2PhotoTopBlock.findViewById(R.id.photo_2_1st);
            shoutPhoto2_2nd = shout2PhotoTopBlock.findViewById(R.id.photo_2_2nd);

            shout1PhotoTopBlock = shoutPostTopLayout.findViewById(R.id.shout_1_photo_top_block);
            shoutPhoto1_1st = shout1PhotoTopBlock.findViewById(R.id.photo_1_1st);

            shoutYoutubeThumbnailTopBlock = shoutPostTopLayout.findViewById(R.id.youtube_shout_post_thumbnail_block);

            shoutYoutubePlayerContainer = shoutYoutubeThumbnailTopBlock.findViewById(R.id.youtube_shout_player_container);
            shoutYoutubeThumbnailView = shoutYoutubeThumbnailTopBlock.findViewById(R.id.youtube_shout_thumbnail);
            shoutYoutubePlayButton = shoutYoutubeThumbnailTopBlock.findViewById(R.id.youtube_shout_play_button);

            shoutReactionBlock = shoutPostTopLayout.findViewById(R.id.tag_block); // shoutReactionBlock
            shoutCommentBlock = shoutPostTopLayout.findViewById(R.id.comment_block);
            shoutReviseBlock = shoutPostTopLayout.findViewById(R.id.revise_block);

            shoutReactionIcon = shoutReactionBlock.findViewById(R.id.shout_reaction_icon); // shoutReactionBlockIcon
            shoutReactionText = shoutReactionBlock.findViewById(R.id.shout_reaction_text);

            shoutCommentIcon = shoutCommentBlock.findViewById(R.id.shout_comment_icon);
            shoutCommentText = shoutCommentBlock.findViewById(R.id.shout_comment_text);

            shoutReviseIcon = shoutReviseBlock.findViewById(R.id.shout_revise_icon);
            shoutReviseText = shoutReviseBlock.findViewById(R.id.shout_revise_text);

            shoutReactionCountBlock = shoutPostTopLayout.findViewById(R.id.tag_count_block);
            shoutFirstTagIcon = shoutReactionCountBlock.findViewById(R.id.first_tag_icon);
            shoutThumbIcon = shoutReactionCountBlock.findViewById(R.id.reaction_thumb_icon);
            shoutHeartIcon = shoutReactionCountBlock.findViewById(R.id.reaction_heart_icon);
            shoutSmileIcon = shoutReactionCountBlock.findViewById(R.id.reaction_smile_icon);
            shoutSurpriseIcon = shoutReactionCountBlock.findViewById(R.id.reaction_surprise_icon);
            shoutSadIcon = shoutReactionCountBlock.findViewById(R.id.reaction_sad_icon);
            shoutAngerIcon = shoutReactionCountBlock.findViewById(R.id.reaction_anger_icon);
            shoutReactionTotalTagNum = shoutReactionCountBlock.findViewById(R.id.total_tag_num);

            // Start empty so the string checks in bind never see null before the first bind.
            shoutVideoID = "";
            shoutPathElementFilePath = "";
            shoutPathURL = "";
        }
    }

    /**
     * Firestore document model for one post; the public no-argument constructor and getter and
     * setter pairs let Firestore map documents to and from it.
     */
    public static class SinglePost {

        private Author author;
        private String message;
        private List<String> photos;
        private String videoID;
        private String videoCategory;
        private String pathURL;
        private PostLocation postLoc;
        private String postType;
        private String title;
        private String postAddress;

        /**
         * Separate from the snapshot id that the reaction, comment and revise handlers read
         * through getItem(...).getId().
         */
        private String documentID;
        /**
         * Left null on a new post, so Firestore fills in the server time when it writes the
         * document.
         */
        @ServerTimestamp
        private Date createdDate;
        @ServerTimestamp
        private Date reactedDate;
        /**
         * setGiftSentFlag only ever sets it to true; nothing in this class clears it.
         */
        private boolean shoutGiftSentFlag;
        /**
         * Reacting user's uid mapped to a reaction key; bind reads it for the viewer's own icon
         * and for the reaction summary.
         */
        private Map<String, String> reactions;
        private int pullUpCount;
        private int commentCount;
        private List<String> commentUsers;

        public SinglePost() {}

        /**
         * A new post starts with no reactions, no comments and zero counters; the timestamps are
         * left for the server to fill.
         */
        public SinglePost(Author author, String message, List<String> photos, String videoID, String videoCategory, String pathURL, PostLocation postLoc, String postType, String title, String postAddress) {
            this.author = author;
            this.message = message;
            this.photos = photos;
            this.videoID = videoID;
            this.videoCategory = videoCategory;
            this.pathURL = pathURL;
            this.postLoc = postLoc;
            this.postType = postType;
            this.title = title;
            this.postAddress = postAddress;
            this.shoutGiftSentFlag = false;
            this.reactions = new HashMap<>();
            this.pullUpCount = 0;
            this.commentCount = 0;
            this.commentUsers = new ArrayList<>();
        }

        public void setAuthor(Author author) {
            this.author = author;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }

        public void setVideoCategory(String videoCategory) {
            this.videoCategory = videoCategory;
        }

        public void setPathURL(String pathURL) {
            this.pathURL = pathURL;
        }

        public void setPostLoc(PostLocation postLoc) {
            this.postLoc = postLoc;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPostAddress(String postAddress) {
            this.postAddress = postAddress;
        }

        public void setCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
        }

        public void setReactedDate(Date reactedDate) {
            this.reactedDate = reactedDate;
        }

        public void setGiftSentFlag() {
            this.shoutGiftSentFlag = true;
        }

        public void setReactions(Map<String, String> reactions) {
            this.reactions = reactions;
        }

        public void setPullUpCount(int pullUpCount) {
            this.pullUpCount = pullUpCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setCommentUsers(List<String> commentUsers) {
            this.commentUsers = commentUsers;
        }

        public Author getAuthor() {
            return author;
        }

        public String getMessage() {
            return message;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getVideoID() {
            return videoID;
        }

        public String getVideoCategory() {
            return videoCategory;
        }

        public String getPathURL() {
            return pathURL;
        }

        public PostLocation getPostLoc() {
            return postLoc;
        }

        public String getPostType() {
            return postType;
        }

        public String getTitle() {
            return title;
        }

        public String getPostAddress() {
            return postAddress;
        }

        public Date getCreatedDate() {
            return createdDate;
        }

        public Date getReactedDate() {
            return reactedDate;
        }

        public boolean getGiftSentFlag() {
            return shoutGiftSentFlag;
        }

        public Map<String, String> getReactions() {
            return reactions;
        }

        public int getPullUpCount() {
            return pullUpCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<String> getCommentUsers() {
            return commentUsers;
        }

        public String getDocumentID() {
            return documentID;
        }

        public void setDocumentID(String documentID) {
            this.documentID = documentID;
        }
    }

    /**
     * Post location: country code, optional GeoPoint and an int zoom level, read back as a float.
     * The no-argument form fills the 500 placeholder slots in mPostLocList.
     */
    public static class PostLocation {
        private String countryCode;
        private GeoPoint geoPosition;
        private int zoomLevel;

        /**
         * Defaults: empty country code, no position and zoom level 30.
         */
        public PostLocation() {
            this.countryCode = "";
            this.geoPosition = null;
            this.zoomLevel = 30;
        }

        public PostLocation(String countryCode, GeoPoint geoPosition, int zoomLevel) {
            this.countryCode = countryCode;
            this.geoPosition = geoPosition;
            this.zoomLevel= zoomLevel;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setPosition(GeoPoint geoPosition) {
            this.geoPosition = geoPosition;
        }

        public void setZoomLevel(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public GeoPoint getPosition() {
            return geoPosition;
        }

        public float getZoomLevel() {
            return zoomLevel;
        }
    }

    /**
     * Author data embedded in each post: bind compares userID with the signed-in uid for the
     * revise block, loads photoURI through Firebase Storage and shows nickname.
     */
    public static class Author {
        private String userID;
        private String photoURI;
        private String nickname;
        private String langCode;

        public Author() {}

        public Author(String userID, String photoURI, String nickname, String langCode) {
            this.userID = userID;
            this.photoURI = photoURI;
            this.nickname = nickname;
            this.langCode = langCode;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setLangCode(String langCode) {
            this.langCode = langCode;
        }

        public String getUserID() {
            return userID;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLangCode() {
            return langCode;
        }
    }

    /**
     * User summary with a server-stamped update time and lists of document references to the
     * user's articles and comments.
     */
    public static class ShoutUser {

        private String photoURI;
        private String nickname;

        /**
         * Filled with the server time when written as null.
         */
        @ServerTimestamp
        private Date updateTime;
        private int articleNum;
        private List<DocumentReference> authorArticles;
        private List<DocumentReference> authorComments;

        public ShoutUser() {}

        public ShoutUser(String photoURI, String nickname) {
            this.photoURI = photoURI;
            this.nickname = nickname;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUpdateTime(Date updateTime) {
            this.updateTime = updateTime;
        }

        public void setArticleNum(int articleNum) {
            this.articleNum = articleNum;
        }

        public void setArticleList(List<DocumentReference> authorArticles) {
            this.authorArticles = authorArticles;
        }

        public void getCommentList(List<DocumentReference> authorComments) {
            this.authorComments = authorComments;
        }

        public void setCommentList(List<DocumentReference> authorComments) {
            this.authorComments = authorComments;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public String getNickname() {
            return nickname;
        }

        public Date getUpdateTime() {
            return updateTime;
        }

        public int getArticleNum() {
            return articleNum;
        }

        public List<DocumentReference> getArticleList() {
            return authorArticles;
        }

        public List<DocumentReference> getCommentList() {
            return authorComments;
        }
    }

    public static class UserProfile {
        
    }
}
