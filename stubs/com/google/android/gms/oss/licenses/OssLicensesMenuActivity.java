/* Stand-in for Google Play services OSS Licenses' OssLicensesMenuActivity (com.google.android.gms.oss.licenses),
   written for this app: a plain screen for the open-source licence notices, titled with the text given to
   setActivityTitle. It must be declared in the app's manifest to be started. */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    private static String activityTitle;

    /** The title the next OssLicensesMenuActivity shows. */
    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        // Only the title text is shown here, whereas the Play services screen lists the licence
        // notices of the libraries the app bundles.
        TextView titleView = new TextView(this);
        titleView.setText(getTitle());
        setContentView(titleView);
    }
}
