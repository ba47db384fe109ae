/*
 * Handles the OK button of the rename dialog: a tap plays a scale and fade animation on the
 * button, then 250 ms later posts an EditSaveRunnable, which reads the dialog runnable, text
 * field, dialog view and parent group kept in these final fields.
 */
package com.SyvaNo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

//儲存編輯後的程式
class EditSaveClickListener implements View.OnClickListener{
    final ImageButton okButton;
    final EditText editText;
    final View editDialogView;
    final ViewGroup viewGroup;
    final PlaceBookmarkEditDialogRunnable dialogRunnable;
    EditSaveClickListener(PlaceBookmarkEditDialogRunnable dialogRunnable1, ImageButton button, EditText text1, View view, ViewGroup group){
        dialogRunnable = dialogRunnable1;
        okButton = button;
        editText = text1;
        editDialogView = view;
        viewGroup = group;
    }

    public void onClick(View v) {
        animateHelper.ClickIconScaleUpDownAlpha(okButton, 1.4f, 1.0f, 10, 100);
        okButton.postDelayed(new EditSaveRunnable(this), 250);
    }
}
