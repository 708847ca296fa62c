package com.zalnovel.aijizhang;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity whose action bar is the platform one.
 */
public class MyBaseActivtiy extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        // Returns the platform ActionBar, not the support type; null when there is none.
        return getActionBar();
    }
}
