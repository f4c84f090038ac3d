package com.tellerix.audio;

import android.app.Application;

/**
 * The app's start: sets up the shared context, preferences, the device link, the AI library and the
 * account, in the order the code needs them.
 */
public class AudioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
