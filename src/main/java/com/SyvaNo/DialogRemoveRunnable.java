/*
 * Last step of closing the profile edit dialog. It passes the center icon and nickname views to
 * the profile edit listener, then detaches the shared dialog view and clears the shared shown
 * flag.
 */
package com.SyvaNo;

class DialogRemoveRunnable implements Runnable
     {
          final DoneDismissRunnable doneDismissRunnable;
     
          DialogRemoveRunnable(DoneDismissRunnable doneDismissRunnable)
          {
               this.doneDismissRunnable = doneDismissRunnable;
          }
     
          @Override
          public void run() {
               final DoneButtonClickListener doneButtonClickListener = doneDismissRunnable.doneButtonClickListener;
     
               doneButtonClickListener.pUserProfileEditListener.profileDoneClicked(doneButtonClickListener.centerIcon, doneButtonClickListener.nickNameEditText);
               doneButtonClickListener.vGroup.removeView(cwoodGlobalMethod.mDialogView);
               // The shared reference and the flag are cleared together; DoneDismissRunnable and
               // ShareIntentRunnable both test this field for null.
               cwoodGlobalMethod.mDialogView = null;
               cwoodGlobalMethod.isShownFlag = false;
          }
     }
