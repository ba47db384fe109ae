/*
 * Opens the title edit dialog by inflating it straight into the activity's content view. It sets
 * the hint to the record's current title, focuses the field and shows the keyboard. The OK button
 * then gets an EditDialogOkClickListener that holds this object and the dialog views, which
 * SaveEditedTitleRunnable later uses to save the title and remove the dialog.
 */
package com.SyvaNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

class ShowEditDialogRunnable implements Runnable {

    final EditTitleClickListener titleListener;

    ShowEditDialogRunnable(EditTitleClickListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void run() {
        ViewGroup viewGroup = (titleListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content));
        LayoutInflater inflater = LayoutInflater.from(titleListener.adapter.mContext);
        // Inflated with no parent, so addView supplies the layout params.
        View editDialogView = inflater.inflate(R.layout.dialog_edit_card, null);
        viewGroup.addView(editDialogView);
        cwoodGlobalMethod.attachBackKeyListener(viewGroup, editDialogView, null, null);
        EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);
        editText.setHint(titleListener.adapter.mWalkPathList.get(titleListener.adjustedPosition).walkTitle);
        editText.requestFocus();
        editText.setSelection(0);
        PlaceSearchActivity.showKeyboard(titleListener.adapter.mActivity, titleListener.adapter.mContext);

        //When OK key clicked.
        okButton.setOnClickListener(new EditDialogOkClickListener(this, okButton, editText,
                editDialogView, viewGroup));
    }
}
