/*
 * Binds Firestore post documents, mapped to SinglePost, to RecyclerView rows and passes most row
 * taps to a ShoutPostListListener supplied by the owner. FirestoreRecyclerAdapter drives the flow:
 * snapshot changes arrive through onChildChanged and onDataChanged, and each row goes through
 * onCreateViewHolder, which inflates and looks up its views once, and then onBindViewHolder, which
 * fills text, photos and reaction icons and sets click handlers. A photo tap runs
 * prepareFullScreenSlideShowActivity, which fills the static MainActivity.mStaticGlobalPhotoList
 * before startFullScreenSlideActivity opens the viewer at the tapped index. Binding the last row
 * hands the listener the locations of all posts, and Firestore errors are forwarded to it too. The
 * nested SinglePost, Author and PostLocation classes are the shapes Firestore maps each post
 * document into.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Objects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Bind the snapshot data to ShoutViewHolder view items.
class UsersShoutPostListAdapter extends FirestoreRecyclerAdapter<UsersShoutPostListAdapter.SinglePost, UsersShoutPostListAdapter.ShoutViewHolder> {

    private static final String TAG = "ShoutPostListAdapter";
    /**
     * Number of message lines a row shows before the more button is needed; each bind resets the
     * message view to this limit, and the layout check compares against it.
     */
    private final int POST_MAX_LINES = 3;
    /**
     * The Activity is kept separately from the application context because starting
     * FullScreenActivity goes through it, while Glide loads and resource lookups use mContext.
     */
    private Activity mActivity;
    private Context mContext;
    private ShoutPostListListener mShoutPostListListener;
    /**
     * The pattern puts the AM/PM marker before a 12-hour "hh:mm", so a post made at 14:05 shows
     * its time as "PM 02:05" after the month, day and year; month and marker text follow the
     * default locale.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Reference moment for the relative "time ago" text; it is set at construction and again on
     * every onDataChanged, not on each bind, so all rows bound between two data changes measure
     * against the same instant.
     */
    private long mCurrentTimeMill;
    private long mPostingTimeMill;
    /**
     * One list reused for every hand-off to the listener: it is cleared and refilled in place, so
     * a listener that keeps the reference sees it change on the next last-row bind.
     */
    private List<PostLocation> mPostLocList;

    /**
     * The Activity is used only to start the slide show; the application context feeds every Glide
     * request and resource lookup, and the listener receives all row events forwarded by this
     * adapter.
     */
    public UsersShoutPostListAdapter(Activity context, Context applicationContext, @NonNull FirestoreRecyclerOptions<SinglePost> options, ShoutPostListListener shoutPostListListener) {
        super(options);
        mActivity = context;
        mContext = applicationContext;
        mShoutPostListListener = shoutPostListListener;
        mSimpleDateFormat = new SimpleDateFormat("MMM d, yyyy a hh:mm");
        mCurrentTimeMill = System.currentTimeMillis();
        mPostLocList = new ArrayList<>();
    }

    private void prepareFullScreenSlideShowActivity(int totalPhotoNum, SinglePost post, int clickedPhotoPosition) {
        // The old list is emptied and then replaced, so every slide show starts from an empty
        // static list. Each load puts its bitmap in its photo's slot, and the last one to finish
        // adds them all, in photo order, to whatever list the field holds then. This is why the
        // photo taps block each other for a second: a second tap would swap the list while the
        // first tap's loads are still arriving.
        if (MainActivity.mStaticGlobalPhotoList != null) MainActivity.mStaticGlobalPhotoList.clear();
        MainActivity.mStaticGlobalPhotoList = new ArrayList<>();
        // One slot per photo, all null to begin with, so a slot still holding null marks a load
        // that has not finished and the bitmaps end up in photo order whatever order the loads
        // complete in.
        final List<Bitmap> loadedPhotos = new ArrayList<>(Collections.nCopies(totalPhotoNum, (Bitmap) null));
        for (int i=0; i<totalPhotoNum; i++) {
            final int photoIndex = i;
            // Photo strings are handed to Glide as they are, and every photo of the post is
            // loaded, not only the ones shown as thumbnails: a five-photo post shows three but
            // fills the slide show with five.
            GlideApp.with(mContext).asBitmap().load(post.getPhotos().get(i))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(
                            new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Each callback writes only its own index, captured in
                                    // photoIndex, so two loads never overwrite each other's
                                    // bitmap.
                                    loadedPhotos.set(photoIndex, resource);
                                    // The slide show opens only when every photo has its bitmap,
                                    // so the last load to finish is the one that starts it.
                                    if (!loadedPhotos.contains(null)) {
                                        MainActivity.mStaticGlobalPhotoList.addAll(loadedPhotos);
                                        startFullScreenSlideActivity(clickedPhotoPosition);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            }
                    );
        }
    }

    /**
     * Opens the full-screen viewer at the tapped photo; the bitmaps themselves travel through
     * MainActivity.mStaticGlobalPhotoList rather than the intent, so that list must be filled
     * before this runs.
     */
    private void startFullScreenSlideActivity(int clickedPhotoPosition) {
        Intent intent = new Intent(mActivity, FullScreenActivity.class);
        intent.putExtra("position", clickedPhotoPosition);
        // With FLAG_ACTIVITY_SINGLE_TOP, if FullScreenActivity is already on top of the task the
        // intent goes to that instance's onNewIntent instead of creating a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onDataChanged() {
        // The superclass call comes first so the snapshot list is in place before the owner is
        // told of the change.
        super.onDataChanged();
        // Refreshing the reference time here means rows bound after this data change describe post
        // ages from this moment.
        mCurrentTimeMill = System.currentTimeMillis();

        // The owner is notified only while the static MainActivity.mGrShoutManager is non-null;
        // otherwise the change passes without a callback.
        if (MainActivity.mGrShoutManager != null) mShoutPostListListener.onAdapterDataChanged();
    }

    @Override
    protected void onBindViewHolder(@NonNull ShoutViewHolder holder, final int position, @NonNull SinglePost model) {

        // The post locations are handed to the listener after the last item is bound (below).

        GlideApp.with(mContext).load(model.getAuthor().getPhotoURI())
                .apply(new RequestOptions().circleCrop())
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userPhoto);

        holder.userNickname.setText(model.getAuthor().getNickname());

        if (model.getCreatedDate() != null) {
            // createdDate is a @ServerTimestamp field, so it can be null until the server has
            // written the time; in that case both time views are left untouched.
            Date postedDate = model.getCreatedDate();
            // Ages are computed against mCurrentTimeMill with second resolution and abbreviated
            // wording, e.g. a post created 90 seconds before the last data change reads as about
            // one minute ago.
            String readableTime = DateUtils.getRelativeTimeSpanString(postedDate.getTime(),
                    mCurrentTimeMill, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
            holder.postTimePeriod.setText(readableTime);
            holder.shoutDate.setText(mSimpleDateFormat.format(postedDate));
        }

        holder.shoutPostMessage.setText(model.getMessage());
        // A recycled row may hold another post's expanded text and hidden or shown more button.
        holder.shoutPostMessage.setMaxLines(POST_MAX_LINES);
        holder.shoutMoreButton.setVisibility(View.INVISIBLE);
        // Line counts are only known after layout, so the check waits for the next global layout
        // pass instead of reading the layout during binding.
        ViewTreeObserver vto = holder.shoutPostMessage.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before doing anything else, so each bind checks
                    // the layout exactly once and listeners do not pile up on a recycled view.
                    holder.shoutPostMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // getLayout returns null if the text view has not been laid out yet; then the
                    // more button stays hidden.
                    Layout layout = holder.shoutPostMessage.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // Two cases show the button: an ellipsis on the last line, or a layout
                        // holding more lines than the limit; e.g. a message that wraps to 5 lines
                        // gives 5 > 3, so the button becomes visible.
                        if (layout.getEllipsisCount(lines-1) > 0 || lines > POST_MAX_LINES)  {
                            holder.shoutMoreButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the scale animation first, and the listener call is posted 250
                // ms later on the same view.
                animateHelper.ClickIconScaleUpDownAlpha(holder.userPhoto,1.2f,1.0f, 10, 100);
                holder.userPhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position passed here is the one from this bind, while the author
                        // comes from the bound model.
                        mShoutPostListListener.authorPhotoClicked(position, model.getAuthor());
                    }
                }, 250);
            }
        });

        holder.shoutPostTextBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutPostTextBlock,0.95f,1.0f, 10, 100);
                holder.shoutPostTextBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes this post's stored location together with the bound position.
                        mShoutPostListListener.postTextBlockClicked(position, model.getPostLoc());
                    }
                }, 250);
            }
        });

        holder.shoutTranslationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutTranslationButton,1.3f,1.0f, 20, 100);
                holder.shoutTranslationButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The text sent for translation is read from the message view at tap time,
                        // i.e. what the row currently displays.
                        mShoutPostListListener.translateClicked(position, holder.shoutPostMessage.getText().toString());
                    }
                }, 250);
            }
        });

        holder.shoutMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutMoreButton,1.3f,1.0f, 20, 100);
                holder.shoutMoreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Expanding raises the limit to 380 lines and hides the button; the next
                        // bind of this row puts both back to the collapsed state.
                        holder.shoutPostMessage.setMaxLines(380);
                        holder.shoutMoreButton.setVisibility(View.INVISIBLE);
                    }
                }, 250);
            }
        });

        // The photo count picks the layout: three or more uses the three-photo block with only the
        // first three images, two and one use their own blocks, and zero hides all three blocks.
        final int postedPhotoNum = model.getPhotos().size();
        if (postedPhotoNum >= 3) {
            holder.shout3PhotoTopBlock.setVisibility(View.VISIBLE);
            holder.shout2PhotoTopBlock.setVisibility(View.GONE);
            holder.shout1PhotoTopBlock.setVisibility(View.GONE);
            // RoundedCorners takes its radius in pixels, applied after CenterCrop fills the
            // thumbnail; the timeout, given in milliseconds, is set only in this three-photo
            // branch.
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(0)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .timeout(30000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto3_1st);
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(1)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .timeout(30000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto3_2nd);
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(2)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .timeout(30000)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto3_3rd);

            // The tap on any thumbnail locks all three thumbnails of the row, then starts the
            // slide show at this thumbnail's index, 0 here.
            holder.shoutPhoto3_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                    // postedPhotoNum is the full photo count, not three, so the slide show loads
                    // every photo the post holds.
                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);

                }
            });
            holder.shoutPhoto3_2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 1);

                }
            });
            holder.shoutPhoto3_3rd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_2nd, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto3_3rd, 1000);

                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 2);

                }
            });

        } else if (postedPhotoNum == 2) {
            holder.shout3PhotoTopBlock.setVisibility(View.GONE);
            holder.shout2PhotoTopBlock.setVisibility(View.VISIBLE);
            holder.shout1PhotoTopBlock.setVisibility(View.GONE);
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(0)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto2_1st);
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(1)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto2_2nd);
            // The two-photo branch follows the same pattern: tapping either image locks both and
            // opens the slide show at index 0 or 1.
            holder.shoutPhoto2_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_2nd, 1000);

                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);

                }
            });
            holder.shoutPhoto2_2nd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_1st, 1000);
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto2_2nd, 1000);

                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 1);

                }
            });


        } else if (postedPhotoNum == 1) {
            holder.shout3PhotoTopBlock.setVisibility(View.GONE);
            holder.shout2PhotoTopBlock.setVisibility(View.GONE);
            holder.shout1PhotoTopBlock.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).load(Uri.parse(model.getPhotos().get(0)))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .placeholder(R.drawable.dummy)
                    .error(R.drawable.dummy)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.shoutPhoto1_1st);
            // With a single photo only one view needs locking, and the slide show always opens at
            // index 0.
            holder.shoutPhoto1_1st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevent double tapping.
                    cwoodGlobalMethod.preventTapDuration(holder.shoutPhoto1_1st, 1000);

                    prepareFullScreenSlideShowActivity(postedPhotoNum, model, 0);

                }
            });

        } else {
            // No photos: every photo block is hidden so a recycled row does not show another
            // post's images.
            holder.shout3PhotoTopBlock.setVisibility(View.GONE);
            holder.shout2PhotoTopBlock.setVisibility(View.GONE);
            holder.shout1PhotoTopBlock.setVisibility(View.GONE);

        }

        // Reactions are keyed by user ID with the reaction name as value, so the current user's
        // own reaction is a direct lookup by their UID.
        Map<String, String> reactionMap = model.getReactions();
        String reactedTag = reactionMap.get(MainActivity.mUser.getUid());
        if (reactedTag != null) {
            // The user's own reaction selects the matching icon and the highlight text color; with
            // no reaction the neutral icon and the main text color are used instead.
            if (reactedTag.equals("thumb")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_thumb);
            else if (reactedTag.equals("heart")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_heart);
            else if (reactedTag.equals("smile")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_smile);
            else if (reactedTag.equals("surprise")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_surprise);
            else if (reactedTag.equals("sad")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_sad);
            else if (reactedTag.equals("anger")) holder.shoutReactionIcon.setImageResource(R.drawable.reaction_anger);

            holder.shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorReactionText));
        } else {
            holder.shoutReactionIcon.setImageResource(R.drawable.shout_react_h);
            holder.shoutReactionText.setTextColor(mContext.getResources().getColor(R.color.colorMainActivityText));
        }
        holder.shoutReactionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutReactionBlock,0.8f,1.0f, 20, 100);
                holder.shoutReactionBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The document ID is looked up at tap time from the row's current
                        // position, as posts added or removed above it move it without a new
                        // bind, then passed along with the bound model.
                        String documentID = getSnapshots().getSnapshot(holder.getAdapterPosition()).getId();
                        mShoutPostListListener.reactionClicked(documentID, model);
                        int p = position;
                    }
                }, 250);
            }
        });

        holder.shoutCommentBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutCommentBlock,0.8f,1.0f, 20, 100);
                holder.shoutCommentBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // As for reactions, the document ID is taken from the row's current
                        // adapter position at tap time and sent with the bound model.
                        String documentID = getSnapshots().getSnapshot(holder.getAdapterPosition()).getId();
                        mShoutPostListListener.commentClicked(documentID, model);
                        getSnapshots().getSnapshot(holder.getAdapterPosition()).getId();
                    }
                }, 250);
            }
        });

        // The label from resources is followed by a space and the count, so a post with four
        // comments reads as the label then "4".
        holder.shoutCommentText.setText(mContext.getResources().getString(R.string.shout_comment) + " " + String.valueOf(model.getCommentCount()));

        holder.shoutReactionCountBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateHelper.ClickIconScaleUpDownAlpha(holder.shoutReactionCountBlock,0.8f,1.0f, 20, 100);
                holder.shoutReactionCountBlock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the position bound for this row is passed; the listener has to
                        // resolve the post from it.
                        mShoutPostListListener.reactionCountClicked(position);
                    }
                }, 250);
            }
        });

        // All six summary icons are hidden first, so only the reactions present in this post's map
        // end up visible on a recycled row.
        holder.shoutThumbIcon.setVisibility(View.GONE);
        holder.shoutHeartIcon.setVisibility(View.GONE);
        holder.shoutSmileIcon.setVisibility(View.GONE);
        holder.shoutSurpriseIcon.setVisibility(View.GONE);
        holder.shoutSadIcon.setVisibility(View.GONE);
        holder.shoutAngerIcon.setVisibility(View.GONE);

        // The count is the number of users who reacted, not of distinct reactions: {u1: heart, u2:
        // heart, u3: sad} shows the heart and sad icons and a count of 3.
        int totalTagNum = reactionMap.size();
        if (totalTagNum != 0) {
            for(Map.Entry<String, String> entry : reactionMap.entrySet()){
                String tagName = entry.getValue();
                // Each reaction name turns its icon on at most once, whatever the number of users
                // who chose it; names outside the six known ones show no icon.
                if (tagName.equals("thumb")) holder.shoutThumbIcon.setVisibility(View.VISIBLE);
                else if (tagName.equals("heart")) holder.shoutHeartIcon.setVisibility(View.VISIBLE);
                else if (tagName.equals("smile")) holder.shoutSmileIcon.setVisibility(View.VISIBLE);
                else if (tagName.equals("surprise")) holder.shoutSurpriseIcon.setVisibility(View.VISIBLE);
                else if (tagName.equals("sad")) holder.shoutSadIcon.setVisibility(View.VISIBLE);
                else if (tagName.equals("anger")) holder.shoutAngerIcon.setVisibility(View.VISIBLE);
                String name = entry.getValue();
                String key = entry.getKey();
            }
            // The placeholder icon appears only when nobody has reacted; otherwise the reaction
            // icons take its place.
            holder.shoutFirstTagIcon.setVisibility(View.GONE);
        } else {
            holder.shoutFirstTagIcon.setVisibility(View.VISIBLE);
        }
        // The count is written with a leading space before the number.
        holder.shoutReactionTotalTagNum.setText( " " + String.valueOf(totalTagNum));

        // When the last item is bound, hand the locations of all posts, in list order, to the
        // listener. They are taken afresh from the snapshots, as rows are bound again on scrolls
        // and data changes.
        if (getItemCount() == position + 1) {
            mPostLocList.clear();
            // Locations come straight from the current snapshots in list order, so index i of the
            // list matches adapter position i.
            for (SinglePost post : getSnapshots()) mPostLocList.add(post.getPostLoc());
            int numOfLocBase = mPostLocList.size();
            // This runs on every bind of the last row, not only the first, so the listener can be
            // called many times as the user scrolls or data changes.
            mShoutPostListListener.onFirstBindJobFinished(mPostLocList);
        }
    }

    /**
     * Invoked by FirebaseUI for each added, changed, moved or removed document; the superclass
     * applies the change and notifies the matching item.
     */
    @Override
    public void onChildChanged(@NonNull ChangeEventType type, @NonNull DocumentSnapshot snapshot, int newIndex, int oldIndex) {
        super.onChildChanged(type, snapshot, newIndex, oldIndex);
        Objects.toString(type);

        // For an edited document every row is rebound as well, so handlers that captured a
        // position and model at bind time get fresh ones.
        if (type == ChangeEventType.CHANGED) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ShoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context and does not attach to the parent; RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_users_shout_post_include, parent, false);
        return new ShoutViewHolder(view);
    }

    @Override
    public void onError(FirebaseFirestoreException e) {
        super.onError(e);
        mShoutPostListListener.onError(e);
    }

    /**
     * Holds direct references to every view a row needs, found once per inflated row so binding
     * never searches the view tree.
     */
    public class ShoutViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout shoutPostTopLayout;
        RelativeLayout shoutPostTextBlock;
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
        LinearLayout shout2PhotoTopBlock;
        ImageView shoutPhoto2_1st;
        ImageView shoutPhoto2_2nd;
        LinearLayout shout1PhotoTopBlock;
        ImageView shoutPhoto1_1st;
        LinearLayout shoutReactionBlock;
        LinearLayout shoutCommentBlock;
        ImageView shoutReactionIcon;
        TextView shoutReactionText;
        ImageView shoutCommentIcon;
        TextView shoutCommentText;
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
         * Lookups walk down the layout nesting: each child view is found inside the container
         * found just before it, so all container IDs must exist in the inflated layout for the
         * later lookups to succeed.
         */
        public ShoutViewHolder(View view) {
            super(view);

            if (view != null) {
                shoutPostTopLayout = view.findViewById(R.id.users_shout_type_view);
                shoutPostTextBlock = shoutPostTopLayout.findViewById(R.id.user_shout_post_text_block);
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
                shout2PhotoTopBlock = shoutPostTopLayout.findViewById(R.id.shout_2_photo_top_block);
                shoutPhoto2_1st = shout2PhotoTopBlock.findViewById(R.id.photo_2_1st);
                shoutPhoto2_2nd = shout2PhotoTopBlock.findViewById(R.id.photo_2_2nd);
                shout1PhotoTopBlock = shoutPostTopLayout.findViewById(R.id.shout_1_photo_top_block);
                shoutPhoto1_1st = shout1PhotoTopBlock.findViewById(R.id.photo_1_1st);
                shoutReactionBlock = shoutPostTopLayout.findViewById(R.id.tag_block);
                shoutCommentBlock = shoutPostTopLayout.findViewById(R.id.comment_block);
                shoutReactionIcon = shoutReactionBlock.findViewById(R.id.shout_reaction_icon);
                shoutReactionText = shoutReactionBlock.findViewById(R.id.shout_reaction_text);
                shoutCommentIcon = shoutCommentBlock.findViewById(R.id.shout_comment_icon);
                shoutCommentText = shoutCommentBlock.findViewById(R.id.shout_comment_text);
                shoutReactionCountBlock = shoutPostTopLayout.findViewById(R.id.tag_count_block);
                shoutFirstTagIcon = shoutReactionCountBlock.findViewById(R.id.first_tag_icon);
                shoutThumbIcon = shoutReactionCountBlock.findViewById(R.id.reaction_thumb_icon);
                shoutHeartIcon = shoutReactionCountBlock.findViewById(R.id.reaction_heart_icon);
                shoutSmileIcon = shoutReactionCountBlock.findViewById(R.id.reaction_smile_icon);
                shoutSurpriseIcon = shoutReactionCountBlock.findViewById(R.id.reaction_surprise_icon);
                shoutSadIcon = shoutReactionCountBlock.findViewById(R.id.reaction_sad_icon);
                shoutAngerIcon = shoutReactionCountBlock.findViewById(R.id.reaction_anger_icon);
                shoutReactionTotalTagNum = shoutReactionCountBlock.findViewById(R.id.total_tag_num);
            }
        }
    }

    /**
     * Firestore maps each post document onto this class through its getter and setter pairs, so
     * the list entries this adapter binds are SinglePost instances.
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
        private boolean shoutGiftSentFlag;
        private Map<String, String> reactions;
        private int pullUpCount;
        private int commentCount;
        private List<String> commentUsers;
        @ServerTimestamp
        private Date createdDate;
        @ServerTimestamp
        private Date reactedDate;
        private String documentID;

        /**
         * The empty constructor lets Firestore create an instance before it fills the fields
         * through the setters.
         */
        public SinglePost() {

        }

        /**
         * A post built here starts with no gift sent, an empty reactions map, zero pull-ups and
         * comments, and an empty commenter list; both dates stay null for the server to fill.
         */
        public SinglePost(Author author, String message, List<String> photos, String videoID, String videoCategory, String pathURL, PostLocation postLoc, String type, String title, String postAddress) {
            this.author = author;
            this.message = message;
            this.photos = photos;
            this.videoID = videoID;
            this.videoCategory = videoCategory;
            this.pathURL = pathURL;
            this.postLoc = postLoc;
            this.postType = type;
            this.title = title;
            this.postAddress = postAddress;
            this.shoutGiftSentFlag = false;
            this.reactions = new HashMap<>();
            this.pullUpCount = 0;
            this.commentCount = 0;
            this.commentUsers = new ArrayList<>();
        }

        public Author getAuthor() {
            return author;
        }

        public void setAuthor(Author author) {
            this.author = author;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public List<String> getCommentUsers() {
            return commentUsers;
        }

        public void setCommentUsers(List<String> commentUsers) {
            this.commentUsers = commentUsers;
        }

        public Date getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
        }

        public String getDocumentID() {
            return documentID;
        }

        public void setDocumentID(String documentID) {
            this.documentID = documentID;
        }

        /**
         * Firestore derives property names from getters, so this field appears as giftSentFlag
         * rather than under its private field name.
         */
        public boolean getGiftSentFlag() {
            return shoutGiftSentFlag;
        }

        /**
         * Takes no argument and can only switch the flag on; nothing here switches it back off.
         */
        public void setGiftSentFlag() {
            this.shoutGiftSentFlag = true;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPathURL() {
            return pathURL;
        }

        public void setPathURL(String pathURL) {
            this.pathURL = pathURL;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public String getPostAddress() {
            return postAddress;
        }

        public void setPostAddress(String postAddress) {
            this.postAddress = postAddress;
        }

        public PostLocation getPostLoc() {
            return postLoc;
        }

        public void setPostLoc(PostLocation postLoc) {
            this.postLoc = postLoc;
        }

        public String getPostType() {
            return postType;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public int getPullUpCount() {
            return pullUpCount;
        }

        public void setPullUpCount(int pullUpCount) {
            this.pullUpCount = pullUpCount;
        }

        public Date getReactedDate() {
            return reactedDate;
        }

        public void setReactedDate(Date reactedDate) {
            this.reactedDate = reactedDate;
        }

        /**
         * Maps user ID to reaction name; onBindViewHolder reads it both for the current user's
         * icon and for the reaction summary.
         */
        public Map<String, String> getReactions() {
            return reactions;
        }

        public void setReactions(Map<String, String> reactions) {
            this.reactions = reactions;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoCategory() {
            return videoCategory;
        }

        public void setVideoCategory(String videoCategory) {
            this.videoCategory = videoCategory;
        }

        public String getVideoID() {
            return videoID;
        }

        public void setVideoID(String videoID) {
            this.videoID = videoID;
        }
    }

    /**
     * Profile record for a user: nickname, photo, the user's article and comment documents as
     * Firestore references, an article count and a server-set update time.
     */
    public static class ShoutUser {

        private String nickname;
        private String photoURI;
        private List<DocumentReference> authorArticles;
        private List<DocumentReference> authorComments;
        private int articleNum;
        @ServerTimestamp
        private Date updateTime;

        public ShoutUser() {
        }

        public ShoutUser(String photoURI, String nickname) {
            this.photoURI = photoURI;
            this.nickname = nickname;
        }

        /**
         * Firestore sees this list as the articleList property, since the name comes from the
         * getter and setter, not from the field authorArticles.
         */
        public List<DocumentReference> getArticleList() {
            return authorArticles;
        }

        public int getArticleNum() {
            return articleNum;
        }

        public void setArticleNum(int articleNum) {
            this.articleNum = articleNum;
        }

        public void setArticleList(List<DocumentReference> articleList) {
            this.authorArticles = articleList;
        }

        public List<DocumentReference> getCommentList() {
            return authorComments;
        }

        public void getCommentList(List<DocumentReference> commentList) {
            this.authorComments = commentList;
        }

        public void setCommentList(List<DocumentReference> commentList) {
            this.authorComments = commentList;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public Date getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Date updateTime) {
            this.updateTime = updateTime;
        }
    }


    /**
     * Author data embedded in each post; the adapter shows the nickname and photo from it and
     * passes the whole object to authorPhotoClicked.
     */
    public static class Author {
        private String userID;
        private String photoURI;
        private String nickname;
        private String langCode;

        public Author() {
        }

        public Author(String userID, String photoURI, String nickname, String langCode) {
            this.userID = userID;
            this.photoURI = photoURI;
            this.nickname = nickname;
            this.langCode = langCode;
        }

        public String getLangCode() {
            return langCode;
        }

        public void setLangCode(String langCode) {
            this.langCode = langCode;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhotoURI() {
            return photoURI;
        }

        public void setPhotoURI(String photoURI) {
            this.photoURI = photoURI;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }

    /**
     * Location attached to a post; the adapter passes it on single taps and collects all of them
     * for onFirstBindJobFinished.
     */
    public static class PostLocation {
        private String countryCode;
        private GeoPoint geoPosition;
        private int zoomLevel;

        /**
         * Defaults used when Firestore creates the object: empty country code, no position and a
         * zoom level of 30, which any stored value then overwrites.
         */
        public PostLocation() {
            this.countryCode = "";
            this.geoPosition = null;
            this.zoomLevel = 30;
        }

        public PostLocation(String countryCode, GeoPoint geoPosition, int zoomLevel) {
            this.countryCode = countryCode;
            this.geoPosition = geoPosition;
            this.zoomLevel = zoomLevel;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * Named getPosition, so Firestore reads and writes the GeoPoint as the position property.
         */
        public GeoPoint getPosition() {
            return geoPosition;
        }

        public void setPosition(GeoPoint geoPosition) {
            this.geoPosition = geoPosition;
        }

        /**
         * The stored int is widened to float on return, while the setter still takes an int.
         */
        public float getZoomLevel() {
            return zoomLevel;
        }

        public void setZoomLevel(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }
    }

    /**
     * Callbacks the owner implements; this adapter calls each one from its binding, click or error
     * paths.
     */
    public interface ShoutPostListListener {
        /**
         * Called each time the last row is bound, with the reused list of locations of every post
         * in adapter order.
         */
        void onFirstBindJobFinished(List<PostLocation> postLocList);
        /**
         * Called after each data change, and only while MainActivity.mGrShoutManager is set.
         */
        void onAdapterDataChanged();
        /**
         * Gets the post's document ID, read at tap time, together with the bound model.
         */
        void commentClicked(String docID, SinglePost post);
        void postTextBlockClicked(int position, PostLocation postLocation);
        void reactionCountClicked(int position);
        void authorPhotoClicked(int position, Author author);
        void reactionClicked(String docID, SinglePost post);
        void translateClicked(int position, String text);
        void onError(FirebaseFirestoreException e);

    }

    public static class UserProfile {

    }



}
