/*
 * Finishes a title edit. It writes the typed text into the record at the index captured at bind
 * time, stores the whole list as JSON, hides the keyboard, removes the dialog and rebinds the
 * list.
 */
package com.SyvaNo;

import com.google.gson.Gson;

class SaveEditedTitleRunnable implements Runnable {

    final EditDialogOkClickListener okListener;

    SaveEditedTitleRunnable(EditDialogOkClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void run() {
        //update walkPathList
        okListener.showDialogRunnable.titleListener.adapter.mWalkPathList.get(okListener.showDialogRunnable.titleListener.adjustedPosition).walkTitle =
                okListener.editText.getText().toString().isEmpty() ?
                        okListener.editText.getHint().toString() :
                        okListener.editText.getText().toString();
        //save
        Gson gson = new Gson();
        String listString = gson.toJson(okListener.showDialogRunnable.titleListener.adapter.mWalkPathList);
        // Only the list is written; the stored count stays as it was, since the size does not
        // change.
        SharedPreference.write(SharedPreference.WALK_PATH_LIST, listString, 7);

        okListener.editDialogView.clearFocus(); //remove focus before hiding the keyboard
        PlaceSearchActivity.hideKeyboard(okListener.showDialogRunnable.titleListener.adapter.mActivity,
                okListener.showDialogRunnable.titleListener.adapter.mContext);

        //remove dialog
        okListener.viewGroup.removeView(okListener.editDialogView);

        okListener.showDialogRunnable.titleListener.adapter.mThis.notifyDataSetChanged();
    }
}
