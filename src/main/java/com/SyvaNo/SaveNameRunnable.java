/*
 * Applies a rename. It writes the typed name into the entry at the index fixed at bind time and
 * saves the whole list as JSON. It then hides the keyboard, removes the rename box from the
 * content view and rebinds the list.
 */
package com.SyvaNo;

import com.google.gson.Gson;

class SaveNameRunnable implements Runnable {
    final SaveEditButtonClickListener buttonClickListener;

    SaveNameRunnable(SaveEditButtonClickListener saveEditButtonClickListener) {
        buttonClickListener = saveEditButtonClickListener;
    }

    @Override
    public void run() {

        // An empty box falls back to its hint text, so clearing the field and saving stores the
        // hint instead of "".
        final String newAreaName = buttonClickListener.editText.getText().toString().equals("") ? buttonClickListener.editText.getHint().toString() : buttonClickListener.editText.getText().toString();
        buttonClickListener.dialogRunnable.clickListener.adapter.mPlaceAreaList.get(buttonClickListener.dialogRunnable.clickListener.adjustedPosition).placePrimaryText = newAreaName;
        final String listSaveToJson = new Gson().toJson(buttonClickListener.dialogRunnable.clickListener.adapter.mPlaceAreaList);
        // The count key is left alone because a rename does not change the list size.
        SharedPreference.write(SharedPreference.PLACE_AREA_LIST, listSaveToJson);
        buttonClickListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(buttonClickListener.dialogRunnable.clickListener.adapter.mActivity, buttonClickListener.dialogRunnable.clickListener.adapter.mContext);
        buttonClickListener.viewGroup.removeView(buttonClickListener.editDialogView);
        // Runs after the box is gone so that rows rebind showing the new name.
        buttonClickListener.dialogRunnable.clickListener.adapter.notifyDataSetChanged();
    }
}
