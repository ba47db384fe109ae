/*
 * Applies a rename: it writes the typed text to the list entry at the edited index, saves the
 * whole list as JSON, hides the keyboard, removes the dialog view from its parent and refreshes
 * the adapter.
 */
package com.SyvaNo;

import com.google.gson.Gson;

//执行儲存編輯後的結構
class EditSaveRunnable implements Runnable{
    final EditSaveClickListener clickListener;
    EditSaveRunnable(EditSaveClickListener listener){
        clickListener = listener;
    }

    /**
     * The adapter and row index are reached through the dialog runnable's clickListener. An empty
     * field stores the hint text instead, so the name is never set to an empty string.
     */
    public void run(){
        // change name by user
        clickListener.dialogRunnable.clickListener.adapter.mResultBookmarkedPlaceList.get(clickListener.dialogRunnable.clickListener.adjustedPosition).placePrimaryText =
                clickListener.editText.getText().toString().equals("")? clickListener.editText.getHint().toString(): clickListener.editText.getText().toString();

        // use SharedPreference
        String jsonString = new Gson().toJson(clickListener.dialogRunnable.clickListener.adapter.mResultBookmarkedPlaceList);
        SharedPreference.write(SharedPreference.BOOKMARKED_PLACE_LIST, jsonString, 6);

        // hide keyboard
        clickListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(clickListener.dialogRunnable.clickListener.adapter.mActivity, clickListener.dialogRunnable.clickListener.adapter.mContext);

        // remove dialog from Activity
        clickListener.viewGroup.removeView(clickListener.editDialogView);

        // The refresh comes last, after the list entry already holds the new name.
        clickListener.dialogRunnable.clickListener.adapter.notifyDataSetChanged();
    }

}
