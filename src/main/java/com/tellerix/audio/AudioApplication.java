package com.tellerix.audio;

import android.app.Application;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.manager.LoginManager;

/**
 * The app's start: sets up the shared context, preferences, the device link, the AI library and the
 * account, in the order the code needs them.
 */
public class AudioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setAppContext(this);
        YSLink.init(this);
        LoginManager.getInstance().init();
    }
}
