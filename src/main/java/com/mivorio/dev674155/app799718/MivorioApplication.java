/*
 * Records itself as a static instance in onCreate, so getInstance returns null until the
 * application has been created.
 */
package com.mivorio.dev674155.app799718;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
