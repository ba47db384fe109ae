/*
 * Full-screen text editor that returns its result to the caller: it opens empty, or prefilled with
 * the "EditTextString" extra when "NewOrEdit" is "Edit", and finishes with RESULT_OK carrying a
 * "TextEdited" flag and the text. Done returns the typed text with the flag true; Cancel and Back
 * return an empty string with the flag false. While the window has focus, a handler reapplies the
 * editor screen layout two seconds later, and that pending call is cancelled when focus is lost or
 * the activity pauses.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import me.drakeet.support.toast.ToastCompat;

public class GeneralEditTextLayoutActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "GeneralEditTextActivity";

    private Activity mActivity;
    private Context mContext;

    private Runnable mWinFocusRunnable;
    private Handler mWinFocusHandler;

    private DisplaySetManager mDisplaySetManager;

    private CoordinatorLayout mTopCoordinateLayout;
    private ProgressBar mProgressBar;

    private EditText mEditText;
    private TextView mCancelButton;
    private TextView mDoneButton;

    private String mNewOrEdit;
    private String mOriginalEditTextString;

    private Toast mToast;

    /**
     * RESULT_OK is always set, so callers must read "TextEdited" to tell Done from Cancel; any
     * resultString other than "edited" counts as not edited.
     */
    private void clearResourceAndExit(String resultString, String newMsgString) {

        Intent resultIntent = new Intent();

        if (resultString.equals("edited")) resultIntent.putExtra("TextEdited", true);
        else resultIntent.putExtra("TextEdited", false);
        resultIntent.putExtra("ResultTextString", newMsgString);

        setResult(RESULT_OK, resultIntent);

        mActivity.finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        SharedPreference.init(newBase);

        String appLocaleStr = SharedPreference.read(SharedPreference.APPLICATION_LOCALE, "device_lang");

        Context context = cwoodGlobalMethod.getNewBaseContextWithLocale(newBase, appLocaleStr);

        super.attachBaseContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        // Back behaves like Cancel and skips super, so the result is still set before finishing.
        clearResourceAndExit("none", "");

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.cancel_button:
                animateHelper.ClickIconScaleUpDownAlpha(mCancelButton, 0.7f, 1.0f, 20L, 100L);
                // The 250 ms delay lets the button's press animation show before the activity
                // exits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearResourceAndExit("none", "");
                    }
                }, 250L);
                break;

            case R.id.done_button:
                animateHelper.ClickIconScaleUpDownAlpha(mDoneButton, 0.7f, 1.0f, 20L, 100L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The text is read when the delayed runnable runs, not at the click, so
                        // input typed during the delay is included.
                        clearResourceAndExit("edited", mEditText.getText().toString());
                    }
                }, 250L);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = GeneralEditTextLayoutActivity.this;
        mContext = getBaseContext();

        SharedPreference.init(mContext);

        if (!mActivity.isFinishing()) {
            // The toast is built once with placeholder text, placed 123 pixels above the bottom
            // centre, and only when the activity is not already finishing.
            mToast = ToastCompat.makeText(mActivity, "null", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 123);
        }

        mDisplaySetManager = new DisplaySetManager(this, mContext, "edit_text_general");

        // The editor screen layout is applied before setContentView and after the
        // DisplaySetManager instance exists.
        DisplaySetManager.setScreenLayoutForEditor();

        setContentView(R.layout.activity_edittext_general);

        mTopCoordinateLayout = mActivity.findViewById(R.id.general_edittext_top_layout);

        mProgressBar = mTopCoordinateLayout.findViewById(R.id.edittext_general_progress_bar);
        mEditText = mTopCoordinateLayout.findViewById(R.id.expanded_edittext);
        mCancelButton = mTopCoordinateLayout.findViewById(R.id.cancel_button);
        mDoneButton = mTopCoordinateLayout.findViewById(R.id.done_button);

        mCancelButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);

        DisplaySetManager.lockScreenOrientation(ImageButtonClickListener.clickCount_screenRotLock);

        mNewOrEdit = getIntent().getStringExtra("NewOrEdit");
        mOriginalEditTextString = getIntent().getStringExtra("EditTextString");

        if (mNewOrEdit != null && mNewOrEdit.equals("Edit")) {

            // Clearing first means only the caller's original string ends up in the field.
            mEditText.setText("");
            mEditText.append(mOriginalEditTextString);
            mEditText.requestFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops any pending delayed layout call so it cannot fire while the activity is paused.
        if (mWinFocusHandler != null) {
            mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
            mWinFocusHandler = null;
            mWinFocusRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        if (hasFocus) {

            if (mDisplaySetManager != null) {

                // Each focus gain schedules a fresh runnable that reapplies the editor layout
                // after 2000 ms, and only once onCreate has set up DisplaySetManager.
                mWinFocusHandler = new Handler();
                mWinFocusRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DisplaySetManager.setScreenLayoutForEditor();
                    }
                };
                mWinFocusHandler.postDelayed(mWinFocusRunnable, 2000L);
            }
        }


        if (!hasFocus) {

            // Losing focus cancels the pending layout call and clears both references, so the next
            // focus gain starts clean.
            if (mWinFocusHandler != null) {
                mWinFocusHandler.removeCallbacks(mWinFocusRunnable);
                mWinFocusHandler = null;
                mWinFocusRunnable = null;
            }
        }

    }
}
