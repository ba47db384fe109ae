package com.SyvaNo;

import android.content.ClipData;

import androidx.core.util.Predicate;

/** Predicate on clipboard items, delegating the check to UserShoutWordDictationMan. */
public final class ClipItemPredicate implements Predicate<ClipData.Item> {
    /**
     * Lets hasClipUri be passed wherever an androidx Predicate over clip items is expected.
     */
    @Override public boolean test(ClipData.Item item) {
        return UserShoutWordDictationMan.hasClipUri(item);
    }
} // ClipItemPredicate class
