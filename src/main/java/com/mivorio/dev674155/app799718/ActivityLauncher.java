/*
 * Starts a screen from a given activity by handing the intent straight to startActivity; the class
 * has no instances.
 */
package com.mivorio.dev674155.app799718;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
