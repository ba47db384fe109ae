/*
 * Dialog click callback whose finish step does nothing; the handler is only stored.
 */
package com.SyvaNo;

class DismissDialogClickListener implements cwoodGlobalMethod.infoDialogClickListener{

    final ShoutPostPageHandler handler;

    DismissDialogClickListener(ShoutPostPageHandler h) {
        handler = h;
    }

    @Override
    public void clickFinished() {

    }
}
