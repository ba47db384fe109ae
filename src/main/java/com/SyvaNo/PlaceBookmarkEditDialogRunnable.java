/*
 * Runs the edit-name dialog for one bookmarked place. It inflates dialog_edit_card on top of the
 * activity's content view, fills the field with the name of the place at
 * clickListener.adjustedPosition and raises the keyboard. It then hands the dialog, its field and
 * its parent to an EditSaveClickListener that handles saving.
 */
package com.SyvaNo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

// 编辑弹出框设置
class PlaceBookmarkEditDialogRunnable implements Runnable{
    /**
     * The tapped bookmark's adapter and its adjustedPosition are both read through this listener.
     */
    final PlaceEditClickListener clickListener;
    PlaceBookmarkEditDialogRunnable(PlaceEditClickListener listener){
        clickListener = listener;
    }

    /**
     * The dialog is added into the activity's content view, so EditSaveRunnable must remove it
     * from the same viewGroup.
     */
    public void run(){
        // show Edit name dialog
        final ViewGroup viewGroup = clickListener.adapter.mActivity.getWindow().getDecorView().findViewById(android.R.id.content); //from Activity
        final LayoutInflater editDialogInflater = LayoutInflater.from(clickListener.adapter.mContext);
        // With a null parent, the layout_ attributes of the root element are ignored, and addView
        // gives it default layout parameters.
        final View editDialogView = editDialogInflater.inflate(R.layout.dialog_edit_card, null);

        // Added as the last child of the content view, so the dialog is drawn over everything
        // already there.
        viewGroup.addView(editDialogView);
        // Lets the back key remove the dialog from viewGroup.
        cwoodGlobalMethod.attachBackKeyListener(viewGroup, editDialogView, null, null);

        // add listener to save button in dialog_edit_card.xml
        final EditText editText = (EditText) editDialogView.findViewById(R.id.edit_dialog_edittext);
        final ImageButton okButton = (ImageButton) editDialogView.findViewById(R.id.saveButton_in_editCard);

        // adjustedPosition must be a valid index of mResultBookmarkedPlaceList when run is called,
        // or get throws.
        editText.setText(clickListener.adapter.mResultBookmarkedPlaceList.get(clickListener.adjustedPosition).placePrimaryText);
        // Focus is requested before showKeyboard, so the keyboard opens for this field.
        editText.requestFocus();
        editText.setSelection(editText.getText().length());  // move cursor to end of text
        PlaceSearchActivity.showKeyboard(clickListener.adapter.mActivity, clickListener.adapter.mContext);

        // save button save text
        okButton.setOnClickListener(new EditSaveClickListener(this, okButton, editText, editDialogView, viewGroup));
    }
}
