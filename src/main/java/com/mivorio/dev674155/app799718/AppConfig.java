/*
 * Reads the integer resource app_index, so its value comes from whichever resource set the device
 * selects.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;

public final class AppConfig {

    private AppConfig() {
    }

    public static int getAppIndex(final Context context) {
        return context.getResources().getInteger(R.integer.app_index);
    }
}
