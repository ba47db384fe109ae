/* Stand-in for AndroidX Core's ContentInfoCompat (androidx.core.view), written for this app: a ClipData with
 * its source and flags, split by a predicate on its items. */
package androidx.core.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContentInfo;

import androidx.core.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public final class ContentInfoCompat {

    public static final int SOURCE_APP = 0;
    public static final int SOURCE_CLIPBOARD = 1;
    public static final int SOURCE_INPUT_METHOD = 2;
    public static final int SOURCE_DRAG_AND_DROP = 3;
    public static final int SOURCE_AUTOFILL = 4;
    public static final int SOURCE_PROCESS_TEXT = 5;

    public static final int FLAG_CONVERT_TO_PLAIN_TEXT = 1;

    private final ClipData mClip;
    private final int mSource;
    private final int mFlags;
    private final Uri mLinkUri;
    private final Bundle mExtras;

    ContentInfoCompat(ClipData clip, int source, int flags, Uri linkUri, Bundle extras) {
        mClip = clip;
        mSource = source;
        mFlags = flags;
        mLinkUri = linkUri;
        mExtras = extras;
    }

    public ClipData getClip() {
        return mClip;
    }

    public int getSource() {
        return mSource;
    }

    public int getFlags() {
        return mFlags;
    }

    /**
     * Splits the items: first holds those the predicate accepts, second the rest; a side with no items is
     * null, and when all items fall on one side that side is this object.
     */
    public Pair<ContentInfoCompat, ContentInfoCompat> partition(Predicate<ClipData.Item> itemPredicate) {
        if (mClip.getItemCount() == 1) {
            boolean matched = itemPredicate.test(mClip.getItemAt(0));
            return Pair.create(matched ? this : null, matched ? null : this);
        }
        List<ClipData.Item> accepted = new ArrayList<>();
        List<ClipData.Item> remaining = new ArrayList<>();
        for (int i = 0; i < mClip.getItemCount(); i++) {
            ClipData.Item item = mClip.getItemAt(i);
            if (itemPredicate.test(item)) accepted.add(item); else remaining.add(item);
        }
        if (accepted.isEmpty()) return Pair.create(null, this);
        if (remaining.isEmpty()) return Pair.create(this, null);
        return Pair.create(withItems(accepted), withItems(remaining));
    }

    private ContentInfoCompat withItems(List<ClipData.Item> items) {
        ClipData clip = new ClipData(new ClipDescription(mClip.getDescription()), items.get(0));
        for (int i = 1; i < items.size(); i++) clip.addItem(items.get(i));
        return new ContentInfoCompat(clip, mSource, mFlags, mLinkUri, mExtras);
    }

    /** The platform form of this payload (API 31+). */
    public ContentInfo toContentInfo() {
        // This builds a new platform object on every call. AndroidX hands back the platform object
        // it wraps, which is the one passed to toContentInfoCompat.
        return new ContentInfo.Builder(mClip, mSource).setFlags(mFlags).setLinkUri(mLinkUri).setExtras(mExtras).build();
    }

    public static ContentInfoCompat toContentInfoCompat(ContentInfo platContentInfo) {
        return new ContentInfoCompat(platContentInfo.getClip(), platContentInfo.getSource(),
                platContentInfo.getFlags(), platContentInfo.getLinkUri(), platContentInfo.getExtras());
    }

    @Override
    public String toString() {
        return "ContentInfoCompat{clip=" + mClip.getDescription() + ", source=" + mSource + ", flags=" + mFlags + "}";
    }

    /** Builds a payload from a clip and its source. */
    public static final class Builder {
        private final ClipData mClip;
        private final int mSource;
        private int mFlags;
        private Uri mLinkUri;
        private Bundle mExtras;

        public Builder(ClipData clip, int source) {
            mClip = clip;
            mSource = source;
        }

        public Builder setFlags(int flags) {
            mFlags = flags;
            return this;
        }

        public Builder setLinkUri(Uri linkUri) {
            mLinkUri = linkUri;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        /**
         * Any clip, source and flags are taken as given, even null or out of range. AndroidX
         * rejects a null clip, a source outside 0 to 5 and unknown flag bits.
         */
        public ContentInfoCompat build() {
            return new ContentInfoCompat(mClip, mSource, mFlags, mLinkUri, mExtras);
        }
    }
}
