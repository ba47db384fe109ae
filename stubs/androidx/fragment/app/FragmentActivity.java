/* Stand-in for AndroidX Fragment's FragmentActivity (androidx.fragment.app), written for this app: an Activity
 * that owns a FragmentManager (getSupportFragmentManager) and passes its resume, pause, state saving,
 * configuration changes and destruction on to the fragments. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class FragmentActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentActivity() {
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        mFragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No fragment state is put into outState, unlike AndroidX, which stores it there so the
        // fragments can be restored.
        mFragments.dispatchSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchDestroy();
        super.onDestroy();
    }
}
