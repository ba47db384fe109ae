/*
 * Holds the views of one open rename box together with the EditDialogRunnable that built it. A tap
 * animates the OK button with its own scale and timing values, and 250 ms later runs
 * SaveNameRunnable, which uses these fields to store the name and remove the box.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class SaveEditButtonClickListener implements View.OnClickListener {
    /**
     * Gives SaveNameRunnable the path back to the adapter and the bound list index.
     */
    final EditDialogRunnable dialogRunnable;
    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup viewGroup;

    SaveEditButtonClickListener(final EditDialogRunnable dialogRunnable, final ImageButton okButton, final EditText textView, final View dialogView, final ViewGroup viewGroup) {
        this.dialogRunnable = dialogRunnable;
        this.okButton = okButton;
        this.editText = textView;
        this.editDialogView = dialogView;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View view) {
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10L, 100L);
        okButton.postDelayed(new SaveNameRunnable(this), 250L);
    }
}
