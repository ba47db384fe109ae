/*
 * Handles the OK button of the title edit dialog. It plays a scale animation on the button and,
 * 250 ms later, posts SaveEditedTitleRunnable, which reads the dialog views and the edit chain
 * held in these final fields.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class EditDialogOkClickListener implements View.OnClickListener {

    final ShowEditDialogRunnable showDialogRunnable;
    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup viewGroup;

    EditDialogOkClickListener(ShowEditDialogRunnable showDialogRunnable, ImageButton okButton,
                              EditText editText, View editDialogView, ViewGroup viewGroup) {
        this.showDialogRunnable = showDialogRunnable;
        this.okButton = okButton;
        this.editText = editText;
        this.editDialogView = editDialogView;
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(okButton,1.4f, 1.0f, 10L, 100L);
        // Posting on the button runs the save on the UI thread once the animation has finished.
        okButton.postDelayed(new SaveEditedTitleRunnable(this), 250); //animation ends
    }
}
