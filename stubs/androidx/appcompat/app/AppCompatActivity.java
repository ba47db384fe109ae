/* Stand-in for AndroidX AppCompat's AppCompatActivity (androidx.appcompat.app), written for this app: a
 * FragmentActivity (so getSupportFragmentManager is there); it needs no AppCompat theme. */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Unlike AppCompat, this has no support action bar or delegate methods.
 */
public class AppCompatActivity extends FragmentActivity {

    public AppCompatActivity() {
    }
}
