/*
 * Click-finished callback with an empty body; it keeps the given handler without using it.
 */
package com.SyvaNo;

class EmptyDialogClickListener  implements cwoodGlobalMethod.infoDialogClickListener{

    final ShoutPostPageHandler handler;

    EmptyDialogClickListener(ShoutPostPageHandler h) {
        handler = h;
    }

    @Override
    public void clickFinished() {

    }
}
