/*
 * Final step of the done chain: passes the editor's EditText to the screen listener's doneClicked,
 * reaching both through the stored click listener.
 */
package com.SyvaNo;

class DoneCallbackRunnable implements Runnable {

    final DoneHideKeyboardRunnable hideKeyboardRunnable;


    DoneCallbackRunnable(DoneHideKeyboardRunnable hideKeyboardRunnable) {
	this.hideKeyboardRunnable = hideKeyboardRunnable;
	}

	@Override
	public void run() {
	    hideKeyboardRunnable.clickListener.listener.doneClicked(hideKeyboardRunnable.clickListener.editText);
	}

}
