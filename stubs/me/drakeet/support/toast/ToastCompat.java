/* Stand-in for ToastCompat (me.drakeet.support.toast), written for this app: a Toast that delegates to a plain
 * android.widget.Toast made by Toast.makeText, and drops the "bad token" failure some Android versions throw when a
 * toast is shown after its window went away. */
package me.drakeet.support.toast;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public final class ToastCompat extends Toast {
    private final Toast toast;

    private ToastCompat(Context context, Toast base) {
        super(context);
        this.toast = base;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, Toast.makeText(context, text, duration));
    }

    /** The wrapped Toast. */
    public Toast getBaseToast() {
        return toast;
    }

    @Override
    public void show() {
        try {
            toast.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("ToastCompat", "Toast could not be shown: " + e.getMessage());
        }
    }

    @Override
    public void cancel() {
        toast.cancel();
    }

    @Override
    public void setText(CharSequence s) {
        toast.setText(s);
    }

    @Override
    public void setText(int resId) {
        toast.setText(resId);
    }

    @Override
    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    @Override
    public int getDuration() {
        return toast.getDuration();
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public int getGravity() {
        return toast.getGravity();
    }

    @Override
    public int getXOffset() {
        return toast.getXOffset();
    }

    @Override
    public int getYOffset() {
        return toast.getYOffset();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setView(View view) {
        toast.setView(view);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView() {
        return toast.getView();
    }
}
