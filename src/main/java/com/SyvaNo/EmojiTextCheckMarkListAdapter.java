/*
 * Adapter whose rows show a flag emoji built from a two-letter code beside a title, both read by
 * position from parallel arrays. getCount uses the title array, so the code array must be at least
 * as long.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class EmojiTextCheckMarkListAdapter extends BaseAdapter {
    private Context mContext;
    private Activity mActivity;
    private String mEmojiBaseString[];
    private String mTitle[];

    public EmojiTextCheckMarkListAdapter(Activity activity, Context context, String emojiBase[], String title[]) {
        mActivity = activity;
        mContext = context;
        mEmojiBaseString = emojiBase;
        mTitle = title;
    }

    /**
     * Maps each letter to a regional indicator symbol by its offset from 'A': "US" gives U+1F1FA
     * and U+1F1F8, which render together as a flag. Returns "" when the code is not exactly two
     * characters or either character is not a letter.
     */
    private String countryCodeToEmoji(String countryCode) {
        String emoji = "";
        if (countryCode.length() != 2) {
            return emoji;
        }
        boolean upperCase = Character.isAlphabetic(countryCode.codePointAt(0))
                && Character.isAlphabetic(countryCode.codePointAt(1));

        if (!upperCase) {
            return emoji;
        }
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; the typed getters below return row data by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getItemTitle(int position) {
        return mTitle[position];
    }

    public String getItemEmojiBaseString(int position) { return mEmojiBaseString[position]; }

    public String getItemEmojiString(int position) { return countryCodeToEmoji(mEmojiBaseString[position]); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but each call still rewrites the emoji and the title, so no
        // stale text from another position remains.
        View view = convertView;
        if (view == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.show_emoji_title_conf_1radiobutton_include, parent, false);
        }

        TextView emoji = view.findViewById(R.id.front_icon);
        TextView title = view.findViewById(R.id.attribution_text);
        ImageView checkMark = view.findViewById(R.id.back_icon);

        emoji.setText(countryCodeToEmoji(mEmojiBaseString[position]));
        title.setText(mTitle[position]);
        return view;
    }
}
