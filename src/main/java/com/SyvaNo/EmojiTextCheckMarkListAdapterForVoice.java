/*
 * Supplies the rows of a single-choice voice list, where each row shows a flag emoji, a display
 * title and a check mark. The flag is built from a two-letter code, and the displayed titles are
 * precomputed once in the constructor. The initial selection is the raw title saved in
 * SystemAudioManager for the current gender. getView marks the row whose raw title equals that
 * selection and records its index and marker view. After a click, the caller reads the old marker
 * with getPrevCheckMarkerView, hides it, and calls setPrevCheckMarkerView and setPrevSelItemTitle
 * so later redraws mark the new row.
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

import java.util.ArrayList;
import java.util.List;

public class EmojiTextCheckMarkListAdapterForVoice extends BaseAdapter {
    private Context mContext;
    private String[] mEmojiBaseString;
    private String[] mTitle;
    /**
     * Holds one display string per entry of mTitle, in the same order, so index i of both lists
     * refers to the same voice.
     */
    private List<String> mActuallyDisplayedTitle;
    private int mPrevSelIndex = 0;
    private View mPrevCheckedMarkerView = null;
    private String mPrevSelTitle;
    private Activity mActivity;
    public EmojiTextCheckMarkListAdapterForVoice(Activity activity, Context context, String[] emojibase,
                                                 String[] title, boolean isFemale) {
        mActivity = activity;
        mContext = context;
        mEmojiBaseString = emojibase;
        mTitle = title;
        // Picks the saved female name when clickCount_voice_gender is 0 and the male name
        // otherwise; rows are matched by raw title, not by display text.
        mPrevSelTitle = (SystemAudioManager.clickCount_voice_gender == 0)?
                SystemAudioManager.clickCount_voice_female_name : SystemAudioManager.clickCount_voice_male_name;
        // Counts only the non-default entries, so a "language" entry takes no number; for titles
        // [a1, language, b2] the rows read "... - 1", the default label, then "... - 2".
        int order= 1;
        String defaultVoice = mContext.getString(R.string.default_voice);
        String voice = mContext.getString(R.string.voice);
        String sex = mContext.getString( (SystemAudioManager.clickCount_voice_gender==0) ? R.string.female : R.string.male);
        mActuallyDisplayedTitle = new ArrayList<>();
        for(int i=0; i<mTitle.length; i++) {
            String quality = mTitle[i];
            if(isFemale) {
                // Any raw title containing "language" is shown as the localized default-voice
                // label in both branches.
                if(quality.contains("language")) {
                    mActuallyDisplayedTitle.add(defaultVoice);
                }else{
                    // Keeps only the digits of the raw title, so "ab12c3" gives "123" and the row
                    // reads sex + two spaces + "123 - 1".
                    String justNum = quality.replaceAll("[^0-9]","");
                    String adding = sex + "  " + justNum + " - " + String.valueOf(order);
                    mActuallyDisplayedTitle.add(adding);
                    order++;
                }
            } else {
                if(quality.contains("language")) {
                    mActuallyDisplayedTitle.add(defaultVoice);
                }else{
                    // When isFemale is false the digits are dropped and only the generic voice
                    // label and running number are shown.
                    String adding = voice + "   - " + String.valueOf(order);
                    mActuallyDisplayedTitle.add(adding);
                    order++;
                }
            }
        }
    }
    /**
     * Returns an empty string for any code that is not exactly two alphabetic characters, so the
     * front icon is then left blank.
     */
    private String countryCodeToEmoji(String countryCode) {
        if (countryCode.length() != 2)
            return "";
        if (Character.isAlphabetic(countryCode.codePointAt(0)) && Character.isAlphabetic(countryCode.codePointAt(1))) {
            // For "KR", 'K' (75) becomes 127472 and 'R' (82) becomes 127479, two regional
            // indicator symbols that render together as one flag.
            int first_codepoint = Character.codePointAt(countryCode, 0);
            int second_codepoint = Character.codePointAt(countryCode, 1);
            // Shift ASCII letters to regional indicator symbols
            first_codepoint += 127397;
            second_codepoint += 127397;
            String emojiCodePoint = new String(Character.toChars(first_codepoint)) +
                    new String(Character.toChars(second_codepoint));
            return emojiCodePoint;
        }

        return "";
    }
    @Override
    public int getCount() {
        // mEmojiBaseString must have at least as many entries as mTitle, or getView throws for the
        // extra rows.
        return mTitle.length;
    }

    @Override
    public Object getItem(int i_pos) {
        // Returns no item object; callers fetch row data through getItemTitle,
        // getItemEmojiBaseString and getItemEmojiString instead.
        return null;
    }
    @Override
    public long getItemId(int i_pos) {
        return i_pos;
    }
    @Override
    public View getView(int i_pos, View i_view, ViewGroup i_group) {
        View v = i_view;

        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.show_emoji_title_conf_1radiobutton_include, i_group, false);
        }

        TextView frontView = v.findViewById(R.id.front_icon);
        TextView titleView = v.findViewById(R.id.attribution_text);
        ImageView imgBtn = v.findViewById(R.id.back_icon);
        frontView.setText(countryCodeToEmoji(mEmojiBaseString[i_pos]));
        titleView.setText(mActuallyDisplayedTitle.get(i_pos));
        // Selection state is updated while rendering, so mPrevSelIndex and the stored marker view
        // reflect the last matching row actually drawn.
        if(mPrevSelTitle.equals(mTitle[i_pos])) {
            mPrevSelIndex = i_pos;
            mPrevCheckedMarkerView = imgBtn;
            imgBtn.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still show an old check mark, so non-matching rows must be hidden
            // explicitly.
            imgBtn.setVisibility(View.INVISIBLE);
        }
        return v;
    }
    public String getItemTitle(int i_index) {
        return mTitle[i_index];
    }
    public void setPrevCheckMarkerView(View i_checkMarker) {
        mPrevCheckedMarkerView = i_checkMarker;
    }
    public View getPrevCheckMarkerView() {
        return mPrevCheckedMarkerView;
    }
    public int getPrevSelIndex() {
        return mPrevSelIndex;
    }
    /**
     * Stores the raw title rather than the display text, because getView compares against mTitle.
     */
    public void setPrevSelItemTitle(int i_index) {
        mPrevSelTitle = mTitle[i_index];
    }
    public String getItemEmojiBaseString(int i_pos) {
        return mEmojiBaseString[i_pos];
    }
    public String getItemEmojiString(int i_pos) {
        return countryCodeToEmoji(mEmojiBaseString[i_pos]);
    }
}
