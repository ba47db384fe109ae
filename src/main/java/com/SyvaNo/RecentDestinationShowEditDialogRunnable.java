/*
 * Builds the rename overlay when the delayed post fires. It inflates the card, adds it to the
 * content root, fills the field with the stored name, shows the keyboard, and wires the save
 * button to SaveEditClickListener.
 */
package com.SyvaNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Shows the edit-name overlay by adding a view to the activity's content root rather than opening
 * a Dialog.
 */
class RecentDestinationShowEditDialogRunnable implements Runnable {
    final RecentDestinationEditNameClickListener editNameListener;

    RecentDestinationShowEditDialogRunnable(RecentDestinationEditNameClickListener editNameListener) {

        this.editNameListener = editNameListener;
    }

    @Override
    public void run() {
        // android.R.id.content is the frame that holds the activity's layout, so the overlay is
        // added on top of whatever the activity shows.
        ViewGroup vGroup = (ViewGroup) editNameListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(editNameListener.adapter.mContext);
        // With a null root, the layout's own layout_ attributes are ignored; addView applies
        // default parameters.
        View editDialogView = inflater.inflate(R.layout.dialog_edit_card, null);

        // Added as the last child, so the overlay draws above the existing content.
        vGroup.addView(editDialogView);

        cwoodGlobalMethod.attachBackKeyListener(vGroup, editDialogView, null, null);

        EditText editText = editDialogView.findViewById(R.id.edit_dialog_edittext);
        ImageButton okButton = editDialogView.findViewById(R.id.saveButton_in_editCard);

        // Pre-fills the current name and puts the cursor at its end.
        editText.setText(editNameListener.adapter.mResultRecentDestinationList.get(editNameListener.adjustedPosition).placePrimaryText);
        // Focus is requested before the keyboard is shown, so typed input goes to this field. The
        // index must still be valid in the list, or get throws.
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        PlaceSearchActivity.showKeyboard(editNameListener.adapter.mActivity, editNameListener.adapter.mContext);

        // The save listener receives the overlay view and its root along with the field, so the
        // save step has what it needs to read the new name and act on the overlay.
        okButton.setOnClickListener(new SaveEditClickListener(this, okButton, editText, editDialogView, vGroup));
    }
}
