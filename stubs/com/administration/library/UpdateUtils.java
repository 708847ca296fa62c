// Stand-in for the update-check library (com.administration.library): there is no update service here, so update() finds no update and shows nothing.
package com.administration.library;

import android.content.Context;

public class UpdateUtils {
    private static UpdateUtils instance;
    private final Context context;

    private UpdateUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateUtils getInstance(Context context) {
        if (instance == null) instance = new UpdateUtils(context);
        return instance;
    }

    /** Checks for a newer version: none is ever reported, so nothing is shown. */
    public void update() {
    }
}
