/*
 * Handles the save button of the rename dialog: it plays a scale animation on the button, then
 * posts SaveEditNameRunnable after 250 ms. The fields hold the dialog runnable, input box, dialog
 * view and its container, which the runnable reads to apply the name and close the dialog.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class SaveEditClickListener implements View.OnClickListener {
    final RecentDestinationShowEditDialogRunnable showEditDialogRunnable;
    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup vGroup;

    SaveEditClickListener(RecentDestinationShowEditDialogRunnable showEditDialogRunnable, ImageButton okButton, EditText editText, View editDialogView, ViewGroup vGroup) {

        this.showEditDialogRunnable = showEditDialogRunnable;
        this.okButton = okButton;
        this.editText = editText;
        this.editDialogView = editDialogView;
        this.vGroup = vGroup;
    }

    @Override
    public void onClick(View view) {

        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10L, 100L);

        // The delay lets the animation play before the dialog is removed.
        okButton.postDelayed(new SaveEditNameRunnable(this), 250);
    }
}
