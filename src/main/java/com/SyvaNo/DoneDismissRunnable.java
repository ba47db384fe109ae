/*
 * Middle step of closing the dialog. If the shared dialog view still exists, it drops focus, hides
 * the keyboard, starts SlideInOut on the view and posts a DialogRemoveRunnable 555 ms later.
 */
package com.SyvaNo;

class DoneDismissRunnable implements Runnable
     {
          final DoneButtonClickListener doneButtonClickListener;
     
          DoneDismissRunnable(DoneButtonClickListener doneButtonClickListener)
          {
               this.doneButtonClickListener = doneButtonClickListener;
          }
     
          @Override
          public void run()
          {
               // When the dialog view is already null, nothing is scheduled, so no removal step
               // runs.
               if(cwoodGlobalMethod.mDialogView != null)
               {
                    cwoodGlobalMethod.mDialogView.clearFocus();
                    PlaceSearchActivity.hideKeyboard(doneButtonClickListener.mActivity, doneButtonClickListener.mContext);
     
                    animateHelper.SlideInOut(cwoodGlobalMethod.mDialogView, false, 0, 500);
     
                    Runnable pRunnable = new DialogRemoveRunnable(this);
                    // The 555 ms delay is longer than the 500 passed to SlideInOut, so removal
                    // waits until that time has passed.
                    cwoodGlobalMethod.mDialogView.postDelayed(pRunnable, 555);
               }
          }
     }
