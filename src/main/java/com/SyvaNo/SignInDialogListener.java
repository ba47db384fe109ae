/*
 * Starts sign-in on MainActivity when the info dialog is dismissed; the cast requires the
 * manager's activity to be a MainActivity.
 */
package com.SyvaNo;

class SignInDialogListener implements cwoodGlobalMethod.infoDialogClickListener
{
    final LiveShareClickHandler clickHandler;

    SignInDialogListener (LiveShareClickHandler clickHandler)
    {
        this.clickHandler = clickHandler;
    }

    @Override
    public void clickFinished()
    {
        ((MainActivity) clickHandler.manager.mActivity).startSignIn();
    }
}
