/*
 * Shows an inline rename box for one saved area by inflating a layout straight into the activity's
 * content view. It pre-fills the box with the entry's current name and opens the keyboard. Its
 * save button goes to a SaveEditButtonClickListener, which later removes the box from the same
 * content view.
 */
package com.SyvaNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class EditDialogRunnable implements Runnable {
    final EditNameClickListener clickListener;

    EditDialogRunnable(EditNameClickListener editNameClickListener) {
        clickListener = editNameClickListener;
    }

    @Override
    public void run() {

        final ViewGroup viewGroup = clickListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View editDialog = LayoutInflater.from(clickListener.adapter.mContext).inflate(R.layout.dialog_edit_card, null);
        viewGroup.addView(editDialog);

        cwoodGlobalMethod.attachBackKeyListener(viewGroup, editDialog, null, null);

        final EditText editText = editDialog.findViewById(R.id.edit_dialog_edittext);
        final ImageButton okButton = editDialog.findViewById(R.id.saveButton_in_editCard);
        editText.setText(clickListener.adapter.mPlaceAreaList.get(clickListener.adjustedPosition).placePrimaryText);
        editText.requestFocus();
        // Puts the cursor after the last character so typing continues the existing name.
        editText.setSelection(editText.getText().length());
        PlaceSearchActivity.showKeyboard(clickListener.adapter.mActivity, clickListener.adapter.mContext);

        okButton.setOnClickListener(new SaveEditButtonClickListener(this, okButton, editText, editDialog, viewGroup));
    }
}
