/*
 * Applies a rename from the edit dialog. It reaches the adapter and the row index through the
 * chain of saved listeners, sets that entry's primary text, and writes the list JSON back to
 * storage. Then it clears focus, hides the keyboard, removes the dialog view from its container
 * and redraws the list. The stored count is not rewritten, since a rename leaves the size
 * unchanged.
 */
package com.SyvaNo;

import com.google.gson.Gson;

class SaveEditNameRunnable implements Runnable {
    final SaveEditClickListener saveEditClickListener;

    SaveEditNameRunnable(SaveEditClickListener saveEditClickListener) {

        this.saveEditClickListener = saveEditClickListener;
    }

    @Override
    public void run() {
        // An empty entry falls back to the hint text
        saveEditClickListener.showEditDialogRunnable.editNameListener.adapter.mResultRecentDestinationList.get(saveEditClickListener.showEditDialogRunnable.editNameListener.adjustedPosition).placePrimaryText =
                saveEditClickListener.editText.getText().toString().equals("") ? saveEditClickListener.editText.getHint().toString() : saveEditClickListener.editText.getText().toString();

        Gson gson = new Gson();
        String jsonUserList = gson.toJson(saveEditClickListener.showEditDialogRunnable.editNameListener.adapter.mResultRecentDestinationList);
        SharedPreference.write(SharedPreference.RECENT_DESTINATION_LIST, jsonUserList, 6);

        // Focus is cleared and the keyboard hidden before the view is removed from its container.
        saveEditClickListener.editDialogView.clearFocus();
        PlaceSearchActivity.hideKeyboard(saveEditClickListener.showEditDialogRunnable.editNameListener.adapter.mActivity, saveEditClickListener.showEditDialogRunnable.editNameListener.adapter.mContext);
        saveEditClickListener.vGroup.removeView(saveEditClickListener.editDialogView);
        saveEditClickListener.showEditDialogRunnable.editNameListener.adapter.notifyDataSetChanged();
    }
}
